// Plain stand-in for net.minecraft.world.item.ItemStack of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public class ItemStack {
}
