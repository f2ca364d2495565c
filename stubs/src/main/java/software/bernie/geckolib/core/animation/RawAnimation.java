// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animation;

public class RawAnimation {
}
