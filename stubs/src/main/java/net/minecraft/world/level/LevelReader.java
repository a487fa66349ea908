// Plain stand-in for net.minecraft.world.level.LevelReader of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    /**
     * Always true here; Minecraft answers whether the chunk is loaded.
     */
    default boolean m_46805_(BlockPos pos) { return true; }
    default boolean hasChunkAt(BlockPos pos) { return m_46805_(pos); }
    int m_6924_(Heightmap.Types type, int x, int z);
    Holder<Biome> m_204166_(BlockPos pos);
}
