// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntityTicker of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

public interface BlockEntityTicker<T extends BlockEntity> {
}
