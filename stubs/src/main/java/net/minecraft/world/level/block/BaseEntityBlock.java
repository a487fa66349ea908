// Plain stand-in for net.minecraft.world.level.block.BaseEntityBlock of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block implements EntityBlock {
}
