// Plain stand-in for net.minecraft.world.phys.shapes.Shapes of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape m_83144_() { return BLOCK; }
    /**
     * Returns the empty shape when a min exceeds its max, where the game throws
     * IllegalArgumentException.
     */
    public static VoxelShape m_83048_(double x0, double y0, double z0, double x1, double y1, double z1) { return x0 >= x1 || y0 >= y1 || z0 >= z1 ? EMPTY : new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1))); }
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { List<AABB> l = new ArrayList<>(a.m_83299_()); l.addAll(b.m_83299_()); return new VoxelShape(l); }
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) { VoxelShape s = first; for (VoxelShape r : rest) s = m_83110_(s, r); return s; }
}
