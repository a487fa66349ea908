// Plain stand-in for net.minecraft.nbt.NumericTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number m_7741_();
    public int m_7047_() { return m_7741_().intValue(); }
    public long m_7046_() { return m_7741_().longValue(); }
    public float m_7057_() { return m_7741_().floatValue(); }
    public double m_7061_() { return m_7741_().doubleValue(); }
    public short m_7053_() { return m_7741_().shortValue(); }
    public byte m_7063_() { return m_7741_().byteValue(); }
    public String toString() { return m_7741_().toString(); }
    /**
     * Boxed equality: unlike the game's ==, NaN matches NaN and 0.0 misses -0.0.
     */
    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).m_7741_().equals(m_7741_()); }
    public int hashCode() { return m_7741_().hashCode(); }
}
