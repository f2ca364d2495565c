// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animation;

import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    // No geometry is loaded in the stand-in, so there are no bones
    @Nullable
    public CoreGeoBone getBone(String name) {
        return null;
    }
}
