/*
 * A gravity-free, invulnerable entity that ties a player to a mission. configure stores the owner
 * UUID and mission id on the server, and sets the synched node index and colour that clients read.
 * Right-clicking runs Expeditions.scan for the owner and shows an action-bar message to anyone
 * else. Owner, mission, node and colour round-trip through save data, and Forge's spawning packet
 * sends it to clients.
 */
package dev.gallevo;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/** A floating, invulnerable field terminal; only its owner can scan with it. */
public class ExpeditionTerminal extends Entity {
    static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(ExpeditionTerminal.class, EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Integer> NODE = SynchedEntityData.m_135353_(ExpeditionTerminal.class, EntityDataSerializers.f_135028_);
    /**
     * Kept only on the server and not synched; it is null until configure or a saved tag sets it.
     */
    UUID owner;
    String mission = "";

    public ExpeditionTerminal(EntityType<? extends ExpeditionTerminal> type, Level level) { super(type, level); this.m_20242_(true); }
    /**
     * Colour 0x9CE85C and node 0 hold until configure changes them.
     */
    @Override protected void m_8097_() { this.f_19804_.m_135372_(COLOR, 0x9CE85C); this.f_19804_.m_135372_(NODE, 0); }
    public int color() { return this.f_19804_.m_135370_(COLOR); }
    public int node() { return this.f_19804_.m_135370_(NODE); }

    void configure(UUID ownerId, String id, int node, int color) {
        this.owner = ownerId; this.mission = id;
        this.f_19804_.m_135381_(NODE, node); this.f_19804_.m_135381_(COLOR, color);
    }

    /**
     * Pickable, so players can target and click it, while every damage source is refused.
     */
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6673_(DamageSource source) { return true; }

    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer) {
            // A terminal with no owner matches nobody, so every player gets the message.
            if (serverPlayer.m_20148_().equals(this.owner)) Expeditions.scan(serverPlayer);
            else serverPlayer.m_5661_(Component.m_237113_("Терминал другой экспедиции."), true);
        }
        // Returns success on the client and consume on the server, so the hand swings once.
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("owner")) this.owner = tag.m_128342_("owner");
        // A missing mission key reads as the empty string, which matches the field's default.
        this.mission = tag.m_128461_("mission");
        this.f_19804_.m_135381_(NODE, tag.m_128451_("node"));
        this.f_19804_.m_135381_(COLOR, tag.m_128451_("color"));
    }

    @Override protected void m_7380_(CompoundTag tag) {
        // The owner key is left out when unset, which is why loading checks for it.
        if (this.owner != null) tag.m_128362_("owner", this.owner);
        tag.m_128359_("mission", this.mission);
        tag.m_128405_("node", this.node());
        tag.m_128405_("color", this.color());
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
