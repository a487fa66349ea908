// Plain stand-in for net.minecraft.world.level.block.Block of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

public class Block extends net.minecraft.world.level.block.state.BlockBehaviour implements net.minecraft.world.level.ItemLike {
}
