// Plain stand-in for software.bernie.geckolib.animatable.GeoEntity of GeckoLib 4, made for this project.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Empty in this stub, unlike GeckoLib's GeoEntity, which adds default methods such as triggerAnim.
 */
public interface GeoEntity extends GeoAnimatable {
}
