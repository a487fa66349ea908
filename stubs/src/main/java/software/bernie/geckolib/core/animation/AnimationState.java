// Plain stand-in for software.bernie.geckolib.core.animation.AnimationState of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animation;

public class AnimationState<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
