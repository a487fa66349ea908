// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntityType of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
