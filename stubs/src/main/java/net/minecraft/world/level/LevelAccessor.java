// Plain stand-in for net.minecraft.world.level.LevelAccessor of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    Difficulty m_46791_();
    long m_46467_();
}
