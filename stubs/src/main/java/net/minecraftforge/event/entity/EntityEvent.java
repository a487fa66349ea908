// Plain stand-in for net.minecraftforge.event.entity.EntityEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    private final Entity entity;
    public EntityEvent(Entity entity) { this.entity = entity; }
    public Entity getEntity() { return entity; }

    /** Fired when an entity recomputes its size; listeners may change the size and eye height. */
    public static class Size extends EntityEvent {
        private final Pose pose; private final EntityDimensions oldSize; private EntityDimensions newSize; private final float oldEyeHeight; private float newEyeHeight;
        public Size(Entity entity, Pose pose, EntityDimensions size, float defaultEyeHeight) {
            super(entity); this.pose = pose; oldSize = newSize = size; oldEyeHeight = newEyeHeight = defaultEyeHeight;
        }
        public Pose getPose() { return pose; }
        public EntityDimensions getOldSize() { return oldSize; }
        public EntityDimensions getNewSize() { return newSize; }
        public void setNewSize(EntityDimensions size) { setNewSize(size, false); }
        /**
         * The updateEyeHeight flag is ignored, so the eye height stays as set; Forge recomputes it
         * from the entity for the new size when the flag is true.
         */
        public void setNewSize(EntityDimensions size, boolean updateEyeHeight) { newSize = size; }
        public float getOldEyeHeight() { return oldEyeHeight; }
        public float getNewEyeHeight() { return newEyeHeight; }
        public void setNewEyeHeight(float eyeHeight) { newEyeHeight = eyeHeight; }
    }
}
