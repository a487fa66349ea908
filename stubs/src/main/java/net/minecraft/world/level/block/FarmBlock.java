// Plain stand-in for net.minecraft.world.level.block.FarmBlock of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

public class FarmBlock extends Block {
}
