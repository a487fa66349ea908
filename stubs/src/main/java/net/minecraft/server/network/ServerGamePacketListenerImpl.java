// Plain stand-in for net.minecraft.server.network.ServerGamePacketListenerImpl of Minecraft 1.20.1, made for this project.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

/** No connection here: packets sent to the client go nowhere; teleports move the player. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }
    public void m_9829_(Packet<?> packet) {}
    public void m_9774_(double x, double y, double z, float yaw, float pitch) { f_9743_.m_7678_(x, y, z, yaw, pitch); }
}
