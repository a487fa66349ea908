// Plain stand-in for net.minecraftforge.common.util.BlockSnapshot of Forge 47, made for this project.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block state at a position when the snapshot was taken; restore() puts it back. */
public class BlockSnapshot {
    private final ResourceKey<Level> dim; private final LevelAccessor level; private final BlockPos pos; private final BlockState replaced;
    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state) { this.dim = dim; this.level = level; this.pos = pos.m_7949_(); this.replaced = state; }
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return new BlockSnapshot(dim, level, pos, level.m_8055_(pos)); }
    public ResourceKey<Level> getDimension() { return dim; }
    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getReplacedBlock() { return replaced; }
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }
    public boolean restore(boolean force, boolean notifyNeighbors) {
        if (!force && getCurrentBlock().m_60734_() != replaced.m_60734_()) return false;
        // Only the block state is written back; Forge's snapshot also records block entity data
        // when taken and reloads it on restore.
        level.m_7731_(pos, replaced, notifyNeighbors ? 3 : 2);
        return true;
    }
}
