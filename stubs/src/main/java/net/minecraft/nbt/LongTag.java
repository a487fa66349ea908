// Plain stand-in for net.minecraft.nbt.LongTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class LongTag extends NumericTag {
    private final long v;
    private LongTag(long v) { this.v = v; }
    /**
     * Always a new tag; the game reuses cached tags for -128 to 1024.
     */
    public static LongTag m_128882_(long v) { return new LongTag(v); }
    public Number m_7741_() { return v; }
    public byte m_7060_() { return 4; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeLong(v); }
    public String toString() { return v + "L"; }
}
