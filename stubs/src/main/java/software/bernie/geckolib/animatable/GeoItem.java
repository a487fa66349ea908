// Plain stand-in for software.bernie.geckolib.animatable.GeoItem of GeckoLib 4, made for this project.
package software.bernie.geckolib.animatable;

public interface GeoItem extends SingletonGeoAnimatable {
}
