// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** Block states at offsets; placing copies them into the level. */
public class StructureTemplate {
    public record Placed(BlockPos offset, BlockState state) {}
    final List<Placed> blocks = new ArrayList<>();
    public boolean m_230328_(ServerLevelAccessor level, BlockPos origin, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (Placed p : blocks) level.m_7731_(origin.m_121955_(p.offset()), p.state(), flags);
        return true;
    }
}
