// Plain stand-in for net.minecraft.world.level.chunk.LevelChunk of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A view onto one chunk column of a level (always "loaded"). */
public class LevelChunk {
    private final Level level;
    private final int cx, cz;
    public LevelChunk(Level level, int cx, int cz) { this.level = level; this.cx = cx; this.cz = cz; }
    public long m_6319_() { return 0L; }
    public Map<BlockPos, BlockEntity> m_62954_() { return level.blockEntitiesInChunkStandIn(cx, cz); }
    public int m_151559_() { return (level.m_151558_() - level.m_141937_()) >> 4; }
    public LevelChunkSection m_183278_(int index) { return new LevelChunkSection(level, cx << 4, level.m_141937_() + (index << 4), cz << 4); }
}
