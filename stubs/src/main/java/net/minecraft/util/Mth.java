// Plain stand-in for net.minecraft.util.Mth of Minecraft 1.20.1, made for this project.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;
    /**
     * Exact Math.sin here and Math.cos below; the game reads both from a 65536-entry sine table,
     * so results differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    public static float sin(float a) { return m_14031_(a); }
    public static float cos(float a) { return m_14089_(a); }
    public static int m_14107_(double d) { return (int) Math.floor(d); }
    public static int m_14045_(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float m_14177_(float d) { float f = d % 360f; if (f >= 180f) f -= 360f; if (f < -180f) f += 360f; return f; }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }
}
