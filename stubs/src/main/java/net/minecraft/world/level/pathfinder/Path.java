// Plain stand-in for net.minecraft.world.level.pathfinder.Path of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A straight path to a target (no node list). */
public class Path {
    private final BlockPos target;
    private final boolean reached;
    public Path(BlockPos target, boolean reached) { this.target = target; this.reached = reached; }
    public boolean m_77403_() { return reached; }
    public BlockPos m_77406_() { return target; }
}
