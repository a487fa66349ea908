// Plain stand-in for net.minecraft.nbt.FloatTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class FloatTag extends NumericTag {
    private final float v;
    private FloatTag(float v) { this.v = v; }
    /**
     * Always a new tag; the game shares one tag for zero.
     */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }
    public Number m_7741_() { return v; }
    public byte m_7060_() { return 5; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeFloat(v); }
    public String toString() { return v + "f"; }
}
