// Plain stand-in for net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket of Minecraft 1.20.1, made for this project.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;
    /**
     * Motion is kept unclamped, while Minecraft clamps each axis to ±3.9.
     */
    public ClientboundSetEntityMotionPacket(Entity e) { id = e.m_19879_(); motion = e.m_20184_(); }
}
