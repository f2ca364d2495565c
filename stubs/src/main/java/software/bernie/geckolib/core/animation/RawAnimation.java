// Stand-in for GeckoLib (not the real library): only what IxvoMex calls.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class RawAnimation {
    /**
     * Nested here as an enum; GeckoLib defines loop types on Animation, with a DEFAULT besides
     * these.
     */
    public enum LoopType { PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
    public record Stage(String animationName, LoopType loopType) {
    }
    private final List<Stage> stages = new ArrayList<>();
    private RawAnimation() {
    }
    public static RawAnimation begin() {
        return new RawAnimation();
    }
    public RawAnimation thenPlay(String animationName) {
        stages.add(new Stage(animationName, LoopType.PLAY_ONCE));
        return this;
    }
    public RawAnimation thenLoop(String animationName) {
        stages.add(new Stage(animationName, LoopType.LOOP));
        return this;
    }
    public RawAnimation thenPlayAndHold(String animationName) {
        stages.add(new Stage(animationName, LoopType.HOLD_ON_LAST_FRAME));
        return this;
    }
    public String toString() {
        return stages.toString();
    }
}
