// Plain stand-in for software.bernie.geckolib.animatable.GeoEntity of GeckoLib 4, made for this project.
package software.bernie.geckolib.animatable;

public interface GeoEntity extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
