// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    void setRotX(float rotX);
    void setRotY(float rotY);
}
