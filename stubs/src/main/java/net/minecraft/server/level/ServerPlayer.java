// Plain stand-in for net.minecraft.server.level.ServerPlayer of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The server-side player. Create with new ServerPlayer(server, level, profile), then moveTo and level.m_7967_ (H3). */
public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    private boolean changingDimension;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0, profile);
        this.f_8924_ = this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public ServerLevel serverLevel() { return m_284548_(); }
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    public boolean m_143403_(GameType type) {
        if (type == f_8941_.m_9290_()) return false;
        f_8941_.setGameModeStandIn(type);
        var a = m_150110_();
        a.f_35936_ = a.f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        a.f_35937_ = type == GameType.CREATIVE;
        a.f_35938_ = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        if (!a.f_35936_) a.f_35935_ = false;
        if (type == GameType.SPECTATOR) a.f_35935_ = true;
        return true;
    }
    @Override public boolean m_20310_(int level) { return true; }
    public boolean m_8958_() { return changingDimension; }

    // ---- chat
    @Override public void m_213846_(Component message) { System.out.println("[chat] " + message.getString()); }
    /**
     * Messages are printed to standard output rather than sent to the player's client as in
     * Minecraft.
     */
    @Override public void m_5661_(Component message, boolean actionBar) { System.out.println((actionBar ? "[bar] " : "[chat] ") + message.getString()); }
    /**
     * Does nothing; Minecraft sends the sound to this player's client.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    // ---- teleport between levels
    /** Same level: moves. Other level: leaves the old level's entity list, joins the new one, posts PlayerChangedDimensionEvent. */
    public void m_8999_(ServerLevel dest, double x, double y, double z, float yaw, float pitch) {
        ServerLevel from = m_284548_();
        if (from == dest) { m_8127_(); m_7678_(x, y, z, yaw, pitch); return; }
        changingDimension = true;
        ResourceKey<Level> fromKey = from.m_46472_();
        moveToLevelStandIn(dest, x, y, z, yaw, pitch);
        changingDimension = false;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, dest.m_46472_()));
    }
    @Override public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        ResourceKey<Level> fromKey = m_9236_().m_46472_();
        changingDimension = true;
        Entity e = super.changeDimension(dest, teleporter);
        changingDimension = false;
        if (e != null && fromKey != dest.m_46472_()) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, dest.m_46472_()));
        return e;
    }

    // ---- death and respawn
    @Override public void m_6667_(DamageSource source) {
        boolean wasDead = m_21225_();
        super.m_6667_(source);
        // The death message is only printed, not sent to players as Minecraft does.
        if (!wasDead && m_21225_()) System.out.println("[chat] " + m_7755_().getString() + " died"
            + (source.m_7639_() != null ? ", slain by " + source.m_7639_().m_7755_().getString() : ""));
    }
    /** Twenty ticks after death the player respawns in place at full health (the item stays in the inventory). */
    @Override protected void m_6153_() { if (++f_20919_ >= 20) respawnStandIn(); }
    public void respawnStandIn() {
        f_20890_ = false; f_20919_ = 0;
        m_21219_(); f_19789_ = 0; m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        m_21153_(m_21233_());
        // Clone gets this same player as both old and new, whereas Minecraft builds a new player
        // object on respawn, so handlers that copy data from the old player here copy onto itself.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, this, true));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }
}
