// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** The client's view of a level: a Level with isClientSide true sharing the server level's blocks and entities. */
public class ClientLevel extends Level {
    private final ServerLevel server;
    public ClientLevel(ServerLevel server) { super(server, true); this.server = server; }
    public ServerLevel standInServerLevel() { return server; }

    /** Every entity of the shared level. */
    public Iterable<Entity> m_104735_() { return m_45976_(Entity.class, new AABB(-3.0E7, -2.0E4, -3.0E7, 3.0E7, 2.0E4, 3.0E7)); }
    /** The local player (the only client player). */
    @Override public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        if (Minecraft.m_91087_().f_91074_ != null && Minecraft.m_91087_().f_91073_ == this) out.add(Minecraft.m_91087_().f_91074_);
        return out;
    }
    /** Client-only entities (e.g. scene demos) are not added to the shared world. */
    public void m_104627_(int id, Entity entity) {}
    /** Entities are added on the server side only. */
    @Override public boolean m_7967_(Entity entity) { return false; }
    /** Blocks are set by the server; the client's own (predicted) set leaves the shared blocks to it. */
    @Override public boolean m_7731_(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) { return false; }
}
