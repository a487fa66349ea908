// Plain stand-in for net.minecraft.world.level.block.CropBlock of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

public class CropBlock extends Block {
}
