// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

// One animatable, one manager (built on first use)
public class AnimatableInstanceCache {
    private final GeoAnimatable animatable;
    private AnimatableManager<?> manager;
    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }
    public AnimatableManager<?> getManagerForId(long uniqueId) {
        if (manager == null) manager = new AnimatableManager<>(animatable);
        return manager;
    }
}
