// Stand-in for Minecraft/Forge (not the real library): only what IxvoMex calls.
package software.bernie.geckolib;

public class GeckoLib {
    private static boolean initialized;
    public static void initialize() {
        initialized = true;
    }
    public static boolean isInitialized() {
        return initialized;
    }
}
