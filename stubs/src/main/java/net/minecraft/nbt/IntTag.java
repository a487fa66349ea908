// Plain stand-in for net.minecraft.nbt.IntTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class IntTag extends NumericTag {
    private final int v;
    private IntTag(int v) { this.v = v; }
    /**
     * Always new; Minecraft caches -128 to 1024.
     */
    public static IntTag m_128679_(int v) { return new IntTag(v); }
    public Number m_7741_() { return v; }
    public byte m_7060_() { return 3; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeInt(v); }
}
