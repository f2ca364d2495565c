// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {
    }
}
