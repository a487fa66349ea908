// Plain stand-in for software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache of GeckoLib 4, made for this project.
package software.bernie.geckolib.core.animatable.instance;

import java.util.HashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** One AnimatableManager per instance id (entity id, or an item stack's GeckoLib id), made on first use. */
public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;
    private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();
    public AnimatableInstanceCache(GeoAnimatable animatable) { this.animatable = animatable; }
    @SuppressWarnings("unchecked")
    public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long id) {
        return (AnimatableManager<T>) managers.computeIfAbsent(id, k -> new AnimatableManager<>(animatable));
    }
}
