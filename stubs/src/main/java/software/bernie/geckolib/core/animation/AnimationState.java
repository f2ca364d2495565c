// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

public class AnimationState<T extends GeoAnimatable> {
    private final boolean moving;
    private final Map<DataTicket<?>, Object> data = new HashMap<>();
    private AnimationController<T> controller;
    /**
     * Only isMoving is kept here; GeckoLib also keeps the animatable, limb swing and partial tick
     * for its getters.
     */
    public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
        this.moving = isMoving;
    }
    public boolean isMoving() {
        return moving;
    }
    public AnimationController<T> getController() {
        return controller;
    }
    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }
    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> ticket) {
        return (D) data.get(ticket);
    }
    public <D> void setData(DataTicket<D> ticket, D value) {
        data.put(ticket, value);
    }
}
