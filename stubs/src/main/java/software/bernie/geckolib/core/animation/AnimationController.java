// Plain stand-in for software.bernie.geckolib.core.animation.AnimationController of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animation;

public class AnimationController<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
