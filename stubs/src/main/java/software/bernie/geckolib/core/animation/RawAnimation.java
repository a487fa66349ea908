// Plain stand-in for software.bernie.geckolib.core.animation.RawAnimation of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/** A list of named animation stages with how each plays (loop, play once, play and hold). */
public final class RawAnimation {
    public record Stage(String animationName, String loopType) {}
    private final List<Stage> stages = new ArrayList<>();
    private RawAnimation() {}
    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenPlay(String name) { stages.add(new Stage(name, "play_once")); return this; }
    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, "loop")); return this; }
    public RawAnimation thenPlayAndHold(String name) { stages.add(new Stage(name, "hold_on_last_frame")); return this; }
    public List<Stage> getAnimationStages() { return stages; }
    @Override public String toString() { return stages.stream().map(Stage::animationName).toList().toString(); }
}
