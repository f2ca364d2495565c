// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE, STOP
}
