// Plain stand-in for net.minecraft.nbt.ByteTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class ByteTag extends NumericTag {
    private final byte v;
    private ByteTag(byte v) { this.v = v; }
    /**
     * This stub makes a new tag on each call, where the game hands out shared cached instances.
     */
    public static ByteTag m_128266_(byte v) { return new ByteTag(v); }
    public static ByteTag m_128273_(boolean v) { return new ByteTag((byte) (v ? 1 : 0)); }
    public Number m_7741_() { return v; }
    public byte m_7060_() { return 1; }
    public Tag m_6426_() { return this; }
    public void write(DataOutput out) throws IOException { out.writeByte(v); }
    public String toString() { return v + "b"; }
}
