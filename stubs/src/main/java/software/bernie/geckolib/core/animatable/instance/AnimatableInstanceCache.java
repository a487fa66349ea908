// Plain stand-in for software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animatable.instance;

public abstract class AnimatableInstanceCache {
}
