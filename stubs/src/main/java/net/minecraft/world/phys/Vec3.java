// Plain stand-in for net.minecraft.world.phys.Vec3 of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    public final double f_82479_, f_82480_, f_82481_;
    public final double x, y, z;
    public Vec3(double x, double y, double z) { this.f_82479_ = this.x = x; this.f_82480_ = this.y = y; this.f_82481_ = this.z = z; }

    public static Vec3 m_82512_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5); }
    public static Vec3 m_82539_(Vec3i p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); }
    public static Vec3 m_82528_(Vec3i p) { return new Vec3(p.m_123341_(), p.m_123342_(), p.m_123343_()); }
    public static Vec3 atLowerCornerOf(Vec3i p) { return m_82528_(p); }

    public double m_7096_() { return x; }
    public double m_7098_() { return y; }
    public double m_7094_() { return z; }
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.x, o.y, o.z); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return m_82520_(-dx, -dy, -dz); }
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.x, -o.y, -o.z); }
    public Vec3 m_82490_(double s) { return new Vec3(x * s, y * s, z * s); }
    public Vec3 m_82542_(double a, double b, double c) { return new Vec3(x * a, y * b, z * c); }
    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public Vec3 m_82537_(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public double m_82556_() { return x * x + y * y + z * z; }
    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public double m_165925_() { return x * x + z * z; }
    public double m_165924_() { return Math.sqrt(m_165925_()); }
    public Vec3 m_82541_() { double l = m_82553_(); return l < 1.0E-4 ? f_82478_ : new Vec3(x / l, y / l, z / l); }
    public double m_82531_(double a, double b, double c) { double dx = a - x, dy = b - y, dz = c - z; return dx * dx + dy * dy + dz * dz; }
    public double m_82557_(Vec3 o) { return m_82531_(o.x, o.y, o.z); }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }
    public Vec3 m_165921_(Vec3 o, double t) { return new Vec3(x + (o.x - x) * t, y + (o.y - y) * t, z + (o.z - z) * t); }
    /**
     * Uses exact double Math.cos and Math.sin, while the game's yRot takes Mth.cos and Mth.sin
     * from a lookup table at float precision, so results can differ slightly in the low digits.
     */
    public Vec3 m_82524_(float a) { double c = Math.cos(a), s = Math.sin(a); return new Vec3(x * c + z * s, y, z * c - x * s); }
    public Vec3 add(double dx, double dy, double dz) { return m_82520_(dx, dy, dz); }
    public double lengthSqr() { return m_82556_(); }
    public Vec3 add(Vec3 o) { return m_82549_(o); }
    public Vec3 scale(double s) { return m_82490_(s); }

    public boolean equals(Object o) { return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0; }
    public int hashCode() { return java.util.Objects.hash(x, y, z); }
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
