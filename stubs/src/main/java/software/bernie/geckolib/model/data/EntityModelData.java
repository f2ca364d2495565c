// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.model.data;

public record EntityModelData(boolean isSitting, boolean isChild, float netHeadYaw, float headPitch) {
}
