// Plain stand-in for net.minecraft.nbt.IntArrayTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;

public class IntArrayTag implements Tag {
    private final int[] v;
    public IntArrayTag(int[] v) { this.v = v; }
    public int[] m_128648_() { return v; }
    public byte m_7060_() { return 11; }
    public Tag m_6426_() { return new IntArrayTag(v.clone()); }
    public void write(DataOutput out) throws IOException { out.writeInt(v.length); for (int x : v) out.writeInt(x); }
    public String toString() { return "[I;" + Arrays.toString(v).replaceAll("[\\[\\] ]", "") + "]"; }
    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.v, v); }
    public int hashCode() { return Arrays.hashCode(v); }
}
