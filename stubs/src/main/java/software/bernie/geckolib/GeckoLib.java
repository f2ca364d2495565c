// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {
    }
}
