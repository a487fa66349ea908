// Plain stand-in for net.minecraft.world.level.pathfinder.Path of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

/** The blocks a walking mob stands on in turn (none for a flyer's straight path), the target, and whether it is reached. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) { this.nodes = nodes; this.target = target; this.reached = reached; }
    public boolean m_77403_() { return reached; }
    public BlockPos m_77406_() { return target; }
    public List<BlockPos> nodesStandIn() { return nodes; }
}
