// Plain stand-in for software.bernie.geckolib.animatable.SingletonGeoAnimatable of GeckoLib 4, made for this project.
package software.bernie.geckolib.animatable;

public interface SingletonGeoAnimatable extends software.bernie.geckolib.core.animatable.GeoAnimatable {
}
