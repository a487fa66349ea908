// Plain stand-in for net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements net.minecraft.world.Container {
}
