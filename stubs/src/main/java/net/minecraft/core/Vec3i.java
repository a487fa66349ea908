// Plain stand-in for net.minecraft.core.Vec3i of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private final int x, y, z;
    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); }
    public Vec3i m_121955_(Vec3i o) { return m_7918_(o.x, o.y, o.z); }
    public Vec3i m_121996_(Vec3i o) { return m_7918_(-o.x, -o.y, -o.z); }
    public Vec3i m_7494_() { return m_6630_(1); }
    public Vec3i m_6630_(int n) { return m_5484_(Direction.UP, n); }
    public Vec3i m_7495_() { return m_6625_(1); }
    public Vec3i m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    public Vec3i m_5484_(Direction d, int n) { return n == 0 ? this : m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public Vec3i m_121945_(Direction d) { return m_5484_(d, 1); }
    public double m_123331_(Vec3i o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }
    public boolean m_123314_(Vec3i o, double d) { return m_123331_(o) < d * d; }
    public String m_123344_() { return x + ", " + y + ", " + z; }
    public String toShortString() { return m_123344_(); }
    public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    public int hashCode() { return (y + z * 31) * 31 + x; }
    public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
