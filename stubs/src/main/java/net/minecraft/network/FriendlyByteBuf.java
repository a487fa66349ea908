// Plain stand-in for net.minecraft.network.FriendlyByteBuf of Minecraft 1.20.1, made for this project.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

// a plain wrapper over a Netty buffer (Minecraft's extends ByteBuf; callers here only use these members)
public class FriendlyByteBuf {
    private final ByteBuf source;
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public int readableBytes() { return source.readableBytes(); }

    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf m_130130_(int v) { while ((v & -128) != 0) { source.writeByte(v & 127 | 128); v >>>= 7; } source.writeByte(v); return this; }
    public int m_130242_() {
        int v = 0, n = 0; byte b;
        do { b = source.readByte(); v |= (b & 127) << n++ * 7; if (n > 5) throw new RuntimeException("VarInt too big"); } while ((b & 128) == 128);
        return v;
    }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public FriendlyByteBuf m_130072_(String s, int max) {
        // Throws plain RuntimeException where Minecraft's throws Netty's EncoderException, and
        // skips Minecraft's second check that the UTF-8 bytes fit within max times three.
        if (s.length() > max) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length); source.writeBytes(b); return this;
    }
    public String m_130136_(int max) {
        int len = m_130242_();
        // Minecraft's reader throws Netty's DecoderException for these; plain RuntimeException
        // here.
        if (len > max * 3) throw new RuntimeException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + max * 3 + ")");
        if (len < 0) throw new RuntimeException("The received encoded string buffer length is less than zero! Weird string!");
        String s = source.toString(source.readerIndex(), len, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + len);
        if (s.length() > max) throw new RuntimeException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public FriendlyByteBuf m_130077_(UUID u) { source.writeLong(u.getMostSignificantBits()); source.writeLong(u.getLeastSignificantBits()); return this; }
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }
    public FriendlyByteBuf m_130064_(BlockPos p) { source.writeLong(p.m_121878_()); return this; }
    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) { source.writeByte(0); return this; }
        // Writes type 10 then the payload; Minecraft's also writes an empty root name between
        // them, so the byte layouts differ.
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(source))) { out.writeByte(10); tag.write(out); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    public CompoundTag m_130260_() {
        if (source.getByte(source.readerIndex()) == 0) { source.readByte(); return null; }
        // Reads back the same nameless layout with no size limit; Minecraft's caps network tags at
        // 2 MiB.
        try (DataInputStream in = new DataInputStream(new ByteBufInputStream(source))) { in.readByte(); return (CompoundTag) Tag.read((byte) 10, in); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
