// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.renderer.layer;

public class GeoRenderLayer {
}
