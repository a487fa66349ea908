// Plain stand-in for software.bernie.geckolib.animatable.SingletonGeoAnimatable of GeckoLib 4, made for this project.
package software.bernie.geckolib.animatable;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** One animatable object (an Item) with a manager per instance id; triggers go straight to that manager. */
public interface SingletonGeoAnimatable extends GeoAnimatable {
    Set<GeoAnimatable> SYNCED = new HashSet<>();
    static void registerSyncedAnimatable(GeoAnimatable animatable) { SYNCED.add(animatable); }
    default void triggerAnim(Entity relatedEntity, long instanceId, String controllerName, String animName) {
        getAnimatableInstanceCache().getManagerForId(instanceId).tryTriggerAnimation(controllerName, animName);
    }
}
