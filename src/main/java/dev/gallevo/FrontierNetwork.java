/*
 * Server side of the frontier panels. A single client-to-server Request carries a kind, a block
 * position, a target id and an action. Its handler checks the player, rate-limits requests, then
 * dispatches to the ship, the capsule block entity, Federation or the player's helper. ship() and
 * status() build CompoundTag snapshots and send them back through WorkshopNetwork.send under the
 * kinds "ship" and "helperstat".
 */
package dev.gallevo;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public final class FrontierNetwork {
    static void register() {
        // Message index 25 must not clash with other messages registered on the same channel.
        Gallevo.CHANNEL.registerMessage(25, Request.class, Request::encode, Request::decode, Request::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public record Request(String kind, BlockPos pos, UUID target, int action) {
        /**
         * Both encode and decode cap kind at 16 characters, and decode must read the fields in
         * exactly this order.
         */
        static void encode(Request packet, FriendlyByteBuf buf) { buf.m_130072_(packet.kind, 16); buf.m_130064_(packet.pos); buf.m_130077_(packet.target); buf.m_130130_(packet.action); }
        static Request decode(FriendlyByteBuf buf) { return new Request(buf.m_130136_(16), buf.m_130135_(), buf.m_130259_(), buf.m_130242_()); }
        /**
         * The work is queued onto the server thread, while the packet is marked handled right
         * away. Requests from ineligible or busy players and actions outside 0..5 are dropped. The
         * stored deadline allows one request per 4 game ticks: a request at tick 1000 stores 1004,
         * so requests at 1001 to 1003 are ignored and 1004 passes.
         */
        static void handle(Request packet, Supplier<NetworkEvent.Context> ctx) { NetworkEvent.Context context = ctx.get(); ServerPlayer player = context.getSender(); context.enqueueWork(() -> { if (player == null || !player.m_6084_() || player.m_5833_() || Expeditions.busy(player) || packet.action < 0 || packet.action > 5) return; CompoundTag memory = player.getPersistentData(); long now = player.f_8924_.m_129783_().m_46467_(); if (memory.m_128454_("rv_frontier_request") > now) return; memory.m_128356_("rv_frontier_request", now + 4L); switch (packet.kind) {
            // The ship must be within 12 blocks (144 squared).
            case "ship" -> { Entity entity = player.m_284548_().m_8791_(packet.target); if (entity instanceof Saucer saucer && player.m_20280_(saucer) < 144.0) ship(player, saucer, packet.action); }
            // The capsule must be within 8 blocks (64 squared) and in a loaded position before its
            // block entity is read.
            case "capsule" -> { if (player.m_20238_(Vec3.m_82512_(packet.pos)) <= 64.0 && player.m_284548_().m_46805_(packet.pos)) { BlockEntity blockEntity = player.m_284548_().m_7702_(packet.pos); if (blockEntity instanceof Phoenix.Body body) body.action(player, packet.action); } }
            case "federation" -> Federation.action(player, packet.action);
            // The target must be the player's current helper and within 32 blocks (1024 squared).
            // Action 5 marks the reply as an automatic refresh.
            case "helper" -> { Meeseeks helper = WorkshopOrders.current(player); if (helper != null && helper.m_20148_().equals(packet.target) && player.m_20280_(helper) < 1024.0) status(player, helper, packet.action == 5); }
            default -> { }
        } }); context.setPacketHandled(true); }
    }

    static void ship(ServerPlayer player, Saucer saucer, int action) {
        // Only the owner or the current pilot gets data or control.
        if (!player.m_20148_().equals(saucer.owner) && saucer.m_6688_() != player) { Expeditions.message(player, "Только владелец или пилот управляет бортовым компьютером."); return; }
        // Panel actions 1, 2 and 3 become saucer actions 2, 0 and 1, and require riding this
        // saucer. Actions 0, 4 and 5 only report.
        if (action > 0 && action < 4) { if (player.m_20202_() != saucer) { Expeditions.message(player, "Сначала сядь в тарелку."); return; } saucer.action(player, action == 1 ? 2 : action == 2 ? 0 : 1); }
        CompoundTag data = new CompoundTag();
        // Only polls set refresh, so the client applies them to an already open ship panel.
        data.m_128379_("refresh", action == 5);
        data.m_128362_("ship", saucer.m_20148_()); data.m_128350_("hp", saucer.health()); data.m_128405_("energy", saucer.energy()); data.m_128405_("capacity", saucer.capacity());
        data.m_128405_("crew", saucer.m_20197_().size()); data.m_128405_("modules", saucer.modules()); data.m_128379_("canopy", saucer.canopyOpen()); data.m_128379_("lights", saucer.lights());
        // Velocity per tick times 20 gives blocks per second; for example, 0.5 per tick shows as
        // 10.0.
        data.m_128347_("speed", saucer.m_20184_().m_82553_() * 20.0); data.m_128359_("coords", saucer.m_20183_().m_123344_());
        // Monsters are counted only on a scan, within the saucer's box grown by 32 blocks on each
        // side.
        if (action == 4) { List<Monster> threats = player.m_284548_().m_6443_(Monster.class, saucer.m_20191_().m_82400_(32.0), m -> m.m_6084_()); data.m_128405_("threats", threats.size()); }
        WorkshopNetwork.send(player, "ship", saucer.m_20183_(), data);
    }

    /**
     * Defaults to non-automatic, so the client opens the panel rather than only refreshing it.
     */
    static void status(ServerPlayer player, Meeseeks helper) { status(player, helper, false); }

    static void status(ServerPlayer player, Meeseeks helper, boolean automatic) {
        CompoundTag data = new CompoundTag();
        data.m_128379_("refresh", automatic);
        data.m_128362_("helper", helper.m_20148_());
        data.m_128359_("task", helper.taskText());
        data.m_128359_("stage", helper.stage());
        data.m_128359_("delivery", HelperDelivery.label(helper.delivery));
        data.m_128359_("speech", helper.line());
        data.m_128359_("tool", helper.m_21205_().m_41619_() ? "Свободные руки" : helper.m_21205_().m_41786_().getString());
        data.m_128359_("coords", helper.m_20183_().m_123344_());
        // Remaining ticks are converted to whole seconds and clamped at 0; for example, expiry 410
        // ticks ahead gives 20.
        data.m_128405_("seconds", (int) Math.max(0L, (helper.expires - player.f_8924_.m_129783_().m_46467_()) / 20L));
        // Counts the compound-tag entries (type 10) in the player's stored blueprint list.
        data.m_128405_("plans", player.getPersistentData().m_128437_("rv_blueprints", 10).size());
        WorkshopNetwork.send(player, "helperstat", helper.m_20183_(), data);
    }
}
