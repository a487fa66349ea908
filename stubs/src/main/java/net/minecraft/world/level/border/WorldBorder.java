// Plain stand-in for net.minecraft.world.level.border.WorldBorder of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7D;
    /**
     * Bounds skip the game's clamp to its absolute maximum size.
     */
    public boolean m_61937_(BlockPos pos) { double h = size / 2; return pos.m_123341_() + 1 > centerX - h && pos.m_123341_() < centerX + h && pos.m_123343_() + 1 > centerZ - h && pos.m_123343_() < centerZ + h; }
    public boolean isWithinBounds(BlockPos pos) { return m_61937_(pos); }
    public double m_61959_() { return size; }
    public void m_61917_(double size) { this.size = size; }
    public void m_61949_(double x, double z) { centerX = x; centerZ = z; }
}
