// Plain stand-in for net.minecraft.nbt.DoubleTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class DoubleTag extends NumericTag {
    private final double v;
    private DoubleTag(double v) { this.v = v; }
    /**
     * This stub always makes a new tag, where the game returns one shared tag for zero.
     */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }
    public Number m_7741_() { return v; }
    public byte m_7060_() { return 6; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeDouble(v); }
    public String toString() { return v + "d"; }
}
