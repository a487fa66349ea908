// Plain stand-in for net.minecraft.world.level.block.RenderShape of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL }
