// Plain stand-in for net.minecraft.world.level.chunk.LevelChunkSection of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 view onto the level's blocks. */
public class LevelChunkSection {
    private final Level level;
    private final int x0, y0, z0;
    LevelChunkSection(Level level, int x0, int y0, int z0) { this.level = level; this.x0 = x0; this.y0 = y0; this.z0 = z0; }
    public BlockState m_62982_(int x, int y, int z) { return level.m_8055_(new BlockPos(x0 + x, y0 + y, z0 + z)); }
    public boolean m_63002_(Predicate<BlockState> test) {
        // Exact block scan; the game's palette check may report states no longer present.
        for (int y = 0; y < 16; y++) for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) if (test.test(level.m_8055_(new BlockPos(x0 + x, y0 + y, z0 + z)))) return true;
        return false;
    }
    public boolean m_188008_() { return !m_63002_(s -> !s.m_60795_()); }
}
