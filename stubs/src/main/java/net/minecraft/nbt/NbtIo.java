// Plain stand-in for net.minecraft.nbt.NbtIo of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class NbtIo {
    public static CompoundTag m_128939_(InputStream in) throws IOException {
        // The stream is left open here; the game closes it after reading.
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        byte type = data.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        data.readUTF();
        return (CompoundTag) Tag.read(type, data);
    }
}
