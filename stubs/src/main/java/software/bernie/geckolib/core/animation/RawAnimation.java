// Plain stand-in for software.bernie.geckolib.core.animation.RawAnimation of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animation;

public class RawAnimation {
}
