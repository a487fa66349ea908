// Plain stand-in for net.minecraft.network.protocol.Packet of Minecraft 1.20.1, made for this project.
package net.minecraft.network.protocol;

public interface Packet<T extends net.minecraft.network.PacketListener> {
}
