// Plain stand-in for software.bernie.geckolib.core.animation.AnimationController of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** A named controller: its state handler picks the animation; triggerable animations can be triggered by name. */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> { PlayState handle(AnimationState<A> state); }

    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    protected RawAnimation currentRawAnimation, triggeredAnimation;
    protected String lastTriggered;
    protected PlayState lastPlayState = PlayState.STOP;

    /**
     * Transition ticks are stored but never used; GeckoLib blends between animations over that
     * many ticks.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable; this.name = name; transitionLength = transitionTicks; stateHandler = handler;
    }
    public String getName() { return name; }
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) { triggerableAnimations.put(name, animation); return this; }
    public Map<String, RawAnimation> standInTriggerable() { return triggerableAnimations; }
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim; lastTriggered = animName;
        // Prints each trigger; GeckoLib does not.
        System.out.println("[game] animation " + name + " " + animName); return true;
    }
    /** Name of the last triggered animation (null if none). */
    public String standInLastTriggered() { return lastTriggered; }
    public RawAnimation getTriggeredAnimation() { return triggeredAnimation; }
    public void setAnimation(RawAnimation animation) { currentRawAnimation = animation; }
    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }
    public PlayState standInLastPlayState() { return lastPlayState; }

    /** A pending triggered animation plays first; otherwise the state handler decides. */
    public PlayState handleAnimationState(AnimationState<T> state) {
        state.withController(this);
        // The trigger is cleared at once, so the state handler decides again on the next call;
        // GeckoLib keeps a triggered animation until it ends.
        if (triggeredAnimation != null) { currentRawAnimation = triggeredAnimation; triggeredAnimation = null; return lastPlayState = PlayState.CONTINUE; }
        lastPlayState = stateHandler.handle(state);
        if (lastPlayState == PlayState.STOP) currentRawAnimation = null;
        return lastPlayState;
    }
}
