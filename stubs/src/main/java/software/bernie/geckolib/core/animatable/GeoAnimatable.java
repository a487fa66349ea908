// Plain stand-in for software.bernie.geckolib.core.animatable.GeoAnimatable of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
