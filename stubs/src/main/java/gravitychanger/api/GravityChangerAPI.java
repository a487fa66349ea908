// Plain stand-in for gravitychanger.api.GravityChangerAPI of the Gravity Changer mod, made for this project.
package gravitychanger.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class GravityChangerAPI {
    private static final Map<Entity, Direction> GRAVITY = new WeakHashMap<>();
    public static Direction getGravityDirection(Entity entity) { return GRAVITY.getOrDefault(entity, Direction.DOWN); }
    public static boolean canChangeGravity(Entity entity) { return entity instanceof LivingEntity; }
    public static void setBaseGravityDirection(Entity entity, Direction direction) {
        if (direction == Direction.DOWN) GRAVITY.remove(entity); else GRAVITY.put(entity, direction);
    }
}
