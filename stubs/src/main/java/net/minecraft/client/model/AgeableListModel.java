// Plain stand-in for net.minecraft.client.model.AgeableListModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
}
