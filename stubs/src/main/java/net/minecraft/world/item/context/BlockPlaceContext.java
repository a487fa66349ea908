// Plain stand-in for net.minecraft.world.item.context.BlockPlaceContext of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item.context;

public class BlockPlaceContext extends UseOnContext {
}
