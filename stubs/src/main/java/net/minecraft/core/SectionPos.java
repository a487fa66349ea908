// Plain stand-in for net.minecraft.core.SectionPos of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) { super(x, y, z); }
    public static SectionPos m_123173_(int x, int y, int z) { return new SectionPos(x, y, z); }
    public int m_123170_() { return m_123341_(); }
    public int m_123206_() { return m_123342_(); }
    public int m_123222_() { return m_123343_(); }
    public BlockPos m_123249_() { return new BlockPos(m_123341_() << 4, m_123342_() << 4, m_123343_() << 4); }
}
