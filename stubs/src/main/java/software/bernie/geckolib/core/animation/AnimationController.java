// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    @Nullable
    private RawAnimation currentAnimation;
    /**
     * Animatable and transition ticks go unused here; GeckoLib uses the ticks to blend animations.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.name = name;
        this.handler = handler;
    }
    public String getName() {
        return name;
    }
    public AnimationController<T> triggerableAnim(String animName, RawAnimation animation) {
        triggerableAnimations.put(animName, animation);
        return this;
    }
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        currentAnimation = anim;
        return true;
    }
    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }
    public void forceAnimationReset() {
        currentAnimation = null;
    }
    // One animation step: runs the mod's handler with this controller in the state
    public PlayState process(AnimationState<T> state) {
        // Only the handler runs here; GeckoLib also plays the chosen animation.
        state.withController(this);
        return handler.handle(state);
    }
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
