// Plain stand-in for net.minecraft.client.model.HierarchicalModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

public abstract class HierarchicalModel<E extends net.minecraft.world.entity.Entity> extends EntityModel<E> {
}
