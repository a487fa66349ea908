// Plain stand-in for net.minecraft.world.phys.shapes.VoxelShape of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }
    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> m_83299_() { return new ArrayList<>(boxes); }
}
