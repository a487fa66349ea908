// Plain stand-in for net.minecraft.world.level.chunk.ChunkGenerator of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}
