// Plain stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.item;

public class ItemEntity extends net.minecraft.world.entity.Entity {
}
