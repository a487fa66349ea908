// Plain stand-in for net.minecraft.world.level.chunk.ChunkGenerator of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/** The flat generator: heights are those of the level's blocks. */
public class ChunkGenerator {
    private final Level level;
    public ChunkGenerator(Level level) { this.level = level; }
    public int m_6337_() { return -63; } // a flat generator's sea level
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState random) { return level.m_6924_(type, x, z); }
}
