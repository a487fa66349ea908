// Plain stand-in for net.minecraft.world.level.block.entity.FurnaceBlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

public class FurnaceBlockEntity extends BlockEntity implements net.minecraft.world.Container {
}
