// Plain stand-in for software.bernie.geckolib.core.animation.AnimatableManager of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The controllers of one animatable instance, as registerControllers added them. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<?> c : registrar.controllers()) controllers.put(c.getName(), (AnimationController<T>) c);
    }
    public Map<String, AnimationController<T>> getAnimationControllers() { return Collections.unmodifiableMap(controllers); }
    /** Triggers animName on the named controller, or on every controller holding it when the name is null. */
    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<T> c : controllers.values())
            if ((controllerName == null || controllerName.equals(c.getName())) && c.tryTriggerAnimation(animName) && controllerName == null) return;
    }
    /** Runs every controller's state handler once with this state. */
    public void standInHandle(AnimationState<T> state) { for (AnimationController<T> c : controllers.values()) c.handleAnimationState(state); }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... added) { controllers.addAll(List.of(added)); return this; }
    }
}
