// Plain stand-in for net.minecraftforge.event.entity.EntityAttributeCreationEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; put() stores each type's attributes in DefaultAttributes. */
public class EntityAttributeCreationEvent extends Event {
    public EntityAttributeCreationEvent() {}
    /**
     * Forge throws when the type already has attributes, but this stub does not check.
     */
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier supplier) { DefaultAttributes.put(entity, supplier); }
}
