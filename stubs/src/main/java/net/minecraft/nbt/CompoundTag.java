// Plain stand-in for net.minecraft.nbt.CompoundTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    public CompoundTag() {}

    public byte m_7060_() { return 10; }
    public CompoundTag m_6426_() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.m_6426_())); return c; }
    public void write(DataOutput out) throws IOException { for (Map.Entry<String, Tag> e : tags.entrySet()) { out.writeByte(e.getValue().m_7060_()); out.writeUTF(e.getKey()); e.getValue().write(out); } out.writeByte(0); }
    /**
     * Keys appear in insertion order and unquoted; Minecraft's text form sorts keys and quotes any
     * with special characters.
     */
    public String toString() { StringBuilder b = new StringBuilder("{"); for (Map.Entry<String, Tag> e : tags.entrySet()) { if (b.length() > 1) b.append(','); b.append(e.getKey()).append(':').append(e.getValue()); } return b.append('}').toString(); }
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }

    public boolean m_128456_() { return tags.isEmpty(); }
    /**
     * A null tag is stored here; Minecraft's throws IllegalArgumentException for it.
     */
    public Tag m_128365_(String k, Tag t) { return tags.put(k, t); }
    public Tag m_128423_(String k) { return tags.get(k); }
    public byte m_128435_(String k) { Tag t = tags.get(k); return t == null ? 0 : t.m_7060_(); }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public boolean m_128425_(String k, int type) { byte id = m_128435_(k); return id == type || type == 99 && id >= 1 && id <= 6; }
    public void m_128473_(String k) { tags.remove(k); }
    public CompoundTag m_128391_(CompoundTag o) {
        for (String k : o.tags.keySet()) {
            Tag t = o.tags.get(k);
            if (t instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(k, t.m_6426_());
        }
        return this;
    }

    public void m_128344_(String k, byte v) { tags.put(k, ByteTag.m_128266_(v)); }
    public void m_128376_(String k, short v) { tags.put(k, ShortTag.m_129258_(v)); }
    public void m_128405_(String k, int v) { tags.put(k, IntTag.m_128679_(v)); }
    public void m_128356_(String k, long v) { tags.put(k, LongTag.m_128882_(v)); }
    public void m_128350_(String k, float v) { tags.put(k, FloatTag.m_128566_(v)); }
    public void m_128347_(String k, double v) { tags.put(k, DoubleTag.m_128500_(v)); }
    public void m_128359_(String k, String v) { tags.put(k, StringTag.m_129297_(v)); }
    public void m_128379_(String k, boolean v) { tags.put(k, ByteTag.m_128273_(v)); }
    public void m_128385_(String k, int[] v) { tags.put(k, new IntArrayTag(v)); }
    public void m_128388_(String k, long[] v) { tags.put(k, new LongArrayTag(v)); }
    public void m_128362_(String k, UUID u) { tags.put(k, new IntArrayTag(NbtUtils.uuidToInts(u))); }

    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7063_(); }
    public short m_128448_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7053_(); }
    public int m_128451_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7047_(); }
    public long m_128454_(String k) { NumericTag n = num(k); return n == null ? 0L : n.m_7046_(); }
    public float m_128457_(String k) { NumericTag n = num(k); return n == null ? 0f : n.m_7057_(); }
    public double m_128459_(String k) { NumericTag n = num(k); return n == null ? 0d : n.m_7061_(); }
    public boolean m_128471_(String k) { return m_128445_(k) != 0; }
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.m_7916_() : ""; }
    public int[] m_128465_(String k) { return tags.get(k) instanceof IntArrayTag t ? t.m_128648_() : new int[0]; }
    public long[] m_128467_(String k) { return tags.get(k) instanceof LongArrayTag t ? t.m_128851_() : new long[0]; }
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) { return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag(); }
    public boolean m_128403_(String k) { return tags.get(k) instanceof IntArrayTag t && t.m_128648_().length == 4; }
    public UUID m_128342_(String k) { return NbtUtils.intsToUuid(m_128465_(k)); }

    // Mojang names, called by a few of the mod's files
    public CompoundTag copy() { return m_6426_(); }
    public void putUUID(String k, UUID u) { m_128362_(k, u); }
    public boolean contains(String k) { return m_128441_(k); }
    public boolean getBoolean(String k) { return m_128471_(k); }
    public CompoundTag getCompound(String k) { return m_128469_(k); }
    public int getInt(String k) { return m_128451_(k); }
    public long getLong(String k) { return m_128454_(k); }
    public long[] getLongArray(String k) { return m_128467_(k); }
    public String getString(String k) { return m_128461_(k); }
    public UUID getUUID(String k) { return m_128342_(k); }
    public boolean hasUUID(String k) { return m_128403_(k); }
    public Tag put(String k, Tag t) { return m_128365_(k, t); }
    public void putBoolean(String k, boolean v) { m_128379_(k, v); }
    public void putInt(String k, int v) { m_128405_(k, v); }
    public void putLong(String k, long v) { m_128356_(k, v); }
    public void putLongArray(String k, long[] v) { m_128388_(k, v); }
}
