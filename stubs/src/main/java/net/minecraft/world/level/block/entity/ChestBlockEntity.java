// Plain stand-in for net.minecraft.world.level.block.entity.ChestBlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

public class ChestBlockEntity extends RandomizableContainerBlockEntity {
}
