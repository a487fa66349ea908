// Plain stand-in for net.minecraft.nbt.Tag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.*;

public interface Tag {
    byte m_7060_();
    Tag m_6426_();
    default String m_7916_() { return toString(); }
    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 2: return ShortTag.m_129258_(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 5: return FloatTag.m_128566_(in.readFloat());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: { ListTag l = new ListTag(); byte t = in.readByte(); int n = in.readInt(); for (int i = 0; i < n; i++) l.add(read(t, in)); return l; }
            case 10: { CompoundTag c = new CompoundTag(); byte t; while ((t = in.readByte()) != 0) { String k = in.readUTF(); c.m_128365_(k, read(t, in)); } return c; }
            case 11: { int n = in.readInt(); int[] a = new int[n]; for (int i = 0; i < n; i++) a[i] = in.readInt(); return new IntArrayTag(a); }
            case 12: { int n = in.readInt(); long[] a = new long[n]; for (int i = 0; i < n; i++) a[i] = in.readLong(); return new LongArrayTag(a); }
            // Types 0 (end) and 7 (byte array) are rejected here, though Minecraft reads both, and
            // no size or depth limit is applied.
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
