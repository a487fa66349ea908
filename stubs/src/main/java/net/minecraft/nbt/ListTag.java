// Plain stand-in for net.minecraft.nbt.ListTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;
    public ListTag() {}
    public Tag get(int i) { return list.get(i); }
    public int size() { return list.size(); }
    public Tag set(int i, Tag t) { accept(t); return list.set(i, t); }
    public void add(int i, Tag t) { accept(t); list.add(i, t); }
    public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }
    public void clear() { list.clear(); type = 0; }
    private void accept(Tag t) {
        // The message differs from the game, which reports an end tag like any other wrong type.
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Can't add an end tag");
        if (type == 0 || list.isEmpty()) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }
    public byte m_7264_() { return type; }
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public String m_128778_(int i) { if (i < 0 || i >= list.size()) return ""; Tag t = list.get(i); return t.m_7060_() == 8 ? t.m_7916_() : t.toString(); }
    public int m_128763_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntTag t ? t.m_7047_() : 0; }
    public float m_128775_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag t ? t.m_7057_() : 0; }
    public double m_128772_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t ? t.m_7061_() : 0; }
    public byte m_7060_() { return 9; }
    public ListTag m_6426_() { ListTag l = new ListTag(); for (Tag t : list) l.add(t.m_6426_()); return l; }
    public void write(DataOutput out) throws IOException { out.writeByte(list.isEmpty() ? 0 : type); out.writeInt(list.size()); for (Tag t : list) t.write(out); }
    public String toString() { StringBuilder b = new StringBuilder("["); for (int i = 0; i < list.size(); i++) { if (i > 0) b.append(','); b.append(list.get(i)); } return b.append(']').toString(); }
}
