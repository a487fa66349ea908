// Plain stand-in for net.minecraftforge.event.entity.EntityAttributeCreationEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event {
}
