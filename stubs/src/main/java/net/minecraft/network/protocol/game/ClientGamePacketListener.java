// Plain stand-in for net.minecraft.network.protocol.game.ClientGamePacketListener of Minecraft 1.20.1, made for this project.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener extends net.minecraft.network.PacketListener {
}
