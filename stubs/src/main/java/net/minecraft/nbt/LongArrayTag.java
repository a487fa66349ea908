// Plain stand-in for net.minecraft.nbt.LongArrayTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] v;
    public LongArrayTag(long[] v) { this.v = v; }
    public long[] m_128851_() { return v; }
    public byte m_7060_() { return 12; }
    public Tag m_6426_() { return new LongArrayTag(v.clone()); }
    public void write(DataOutput out) throws IOException { out.writeInt(v.length); for (long x : v) out.writeLong(x); }
    /**
     * Elements print without their L suffix here, as [L;1,2]; Minecraft writes [L;1L,2L].
     */
    public String toString() { return "[L;" + Arrays.toString(v).replaceAll("[\\[\\] ]", "") + "]"; }
    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.v, v); }
    public int hashCode() { return Arrays.hashCode(v); }
}
