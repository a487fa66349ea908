// Plain stand-in for net.minecraftforge.event.entity.EntityMountEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

public class EntityMountEvent extends EntityEvent {
}
