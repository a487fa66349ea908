// Plain stand-in for net.minecraft.nbt.StringTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public class StringTag implements Tag {
    private final String v;
    private StringTag(String v) { this.v = v; }
    public static StringTag m_129297_(String v) { return new StringTag(v); }
    public byte m_7060_() { return 8; }
    public Tag m_6426_() { return this; }
    public String m_7916_() { return v; }
    public void write(DataOutput out) throws IOException { out.writeUTF(v); }
    /**
     * Always double-quoted; Minecraft's may pick single quotes to avoid escaping.
     */
    public String toString() { return '"' + v.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
    public boolean equals(Object o) { return o instanceof StringTag s && s.v.equals(v); }
    public int hashCode() { return v.hashCode(); }
}
