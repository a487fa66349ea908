// Plain stand-in for software.bernie.geckolib.model.GeoModel of GeckoLib 4, made for this project.
package software.bernie.geckolib.model;

public abstract class GeoModel<T extends software.bernie.geckolib.core.animatable.GeoAnimatable> {
}
