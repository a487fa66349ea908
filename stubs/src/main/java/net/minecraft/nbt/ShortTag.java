// Plain stand-in for net.minecraft.nbt.ShortTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class ShortTag extends NumericTag {
    private final short v;
    private ShortTag(short v) { this.v = v; }
    /**
     * Always a new tag; the game reuses cached tags for -128 to 1024.
     */
    public static ShortTag m_129258_(short v) { return new ShortTag(v); }
    public Number m_7741_() { return v; }
    public byte m_7060_() { return 2; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeShort(v); }
    public String toString() { return v + "s"; }
}
