// Plain stand-in for net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket of Minecraft 1.20.1, made for this project.
package net.minecraft.network.protocol.game;

public class ClientboundSetEntityMotionPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
}
