// Plain stand-in for software.bernie.geckolib.util.GeckoLibUtil of GeckoLib 4, made for this project.
package software.bernie.geckolib.util;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;

public final class GeckoLibUtil {
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) { return new AnimatableInstanceCache(animatable); }
}
