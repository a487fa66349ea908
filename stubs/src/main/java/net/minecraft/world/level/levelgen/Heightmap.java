// Plain stand-in for net.minecraft.world.level.levelgen.Heightmap of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()), WORLD_SURFACE(s -> !s.m_60795_()),
        OCEAN_FLOOR_WG(s -> !s.m_60795_() && s.m_60819_().m_76178_() && s.isSolidStandIn()), OCEAN_FLOOR(s -> !s.m_60795_() && s.m_60819_().m_76178_() && s.isSolidStandIn()),
        MOTION_BLOCKING(s -> s.isSolidStandIn() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.isSolidStandIn() || !s.m_60819_().m_76178_()) && !String.valueOf(s.m_60734_().id).endsWith("_leaves"));
        private final Predicate<BlockState> opaque;
        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
        /** Whether this heightmap counts the block (the column's height is the top such block + 1). */
        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
