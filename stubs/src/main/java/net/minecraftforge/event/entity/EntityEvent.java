// Plain stand-in for net.minecraftforge.event.entity.EntityEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

public class EntityEvent extends net.minecraftforge.eventbus.api.Event {
}
