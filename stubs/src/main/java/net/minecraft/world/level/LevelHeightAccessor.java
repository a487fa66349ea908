// Plain stand-in for net.minecraft.world.level.LevelHeightAccessor of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int m_141937_();
    int m_151558_();
    default boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }
}
