// Plain stand-in for net.minecraft.world.level.chunk.ChunkStatus of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
