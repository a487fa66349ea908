// Plain stand-in for net.minecraft.client.model.AgeableListModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

public abstract class AgeableListModel<E extends net.minecraft.world.entity.Entity> extends EntityModel<E> {
}
