// Plain stand-in for net.minecraft.world.item.BlockItem of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public class BlockItem extends Item {
}
