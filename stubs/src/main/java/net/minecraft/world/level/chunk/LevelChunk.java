// Plain stand-in for net.minecraft.world.level.chunk.LevelChunk of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
