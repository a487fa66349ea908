// Plain stand-in for net.minecraft.client.model.EntityModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

public abstract class EntityModel<T extends net.minecraft.world.entity.Entity> extends Model {
}
