// Plain stand-in for net.minecraft.world.item.Item of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
}
