// Plain stand-in for net.minecraft.network.PacketListener of Minecraft 1.20.1, made for this project.
package net.minecraft.network;

public interface PacketListener {
}
