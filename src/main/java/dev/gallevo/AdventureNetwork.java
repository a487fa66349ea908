/*
 * Registers four messages on the mod channel: a server-to-client settings push and
 * client-to-server requests for portal configuration, saucer flight input and companion orders.
 * Each handler reads the sender on the network thread, defers the real work with enqueueWork and
 * marks the packet handled at once. configure checks client-supplied destination data before
 * writing it into the selected gun's tag and starting a warmup. shipSite, ensureSaucer and
 * summonSaucer find a landing spot near the player and then reuse, move or spawn the player's
 * saucer, which CompanionRegistry tracks by owner UUID.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class AdventureNetwork {
    public static void register() {
        // Ids 5 to 8 and the direction Optional make each side accept only the messages meant for
        // it.
        Gallevo.CHANNEL.registerMessage(5, Settings.class, Settings::encode, Settings::decode, Settings::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        Gallevo.CHANNEL.registerMessage(6, Configure.class, Configure::encode, Configure::decode, Configure::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(7, Flight.class, Flight::encode, Flight::decode, Flight::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(8, Order.class, Order::encode, Order::decode, Order::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void sendSettings(ServerPlayer p) {
        List<String> dims = new ArrayList<>();
        // Sends every server level's dimension id as a string, so the client can list the
        // destinations the server actually has.
        for (ServerLevel s : p.f_8924_.m_129785_()) dims.add(s.m_46472_().m_135782_().toString());
        Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Settings(TravelSystem.settings(p), dims));
    }

    public record Settings(CompoundTag data, List<String> dimensions) {
        static void encode(Settings p, FriendlyByteBuf b) { b.m_130079_(p.data); b.m_130130_(p.dimensions.size()); for (String s : p.dimensions) b.m_130072_(s, 256); }
        /**
         * The count is capped at 512 and each string at 256 characters, which bounds what a
         * malformed packet can make the decoder allocate; a null tag becomes an empty one.
         */
        static Settings decode(FriendlyByteBuf b) { CompoundTag n = b.m_130260_(); int count = b.m_130242_(); if (count < 0 || count > 512) throw new IllegalArgumentException("Dimension count"); List<String> dims = new ArrayList<>(); for (int i = 0; i < count; i++) dims.add(b.m_130136_(256)); return new Settings(n == null ? new CompoundTag() : n, dims); }
        /**
         * The client-only call is reached through DistExecutor, so it only runs on the client
         * side.
         */
        static void handle(Settings p, Supplier<NetworkEvent.Context> supplier) { var c = supplier.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AdventureClient.settings(p))); c.setPacketHandled(true); }
    }

    public record Configure(int seconds, String mode, String dimension, double x, double y, double z) {
        static void encode(Configure p, FriendlyByteBuf b) { b.writeInt(p.seconds); b.m_130072_(p.mode, 16); b.m_130072_(p.dimension, 256); b.writeDouble(p.x); b.writeDouble(p.y); b.writeDouble(p.z); }
        static Configure decode(FriendlyByteBuf b) { return new Configure(b.readInt(), b.m_130136_(16), b.m_130136_(256), b.readDouble(), b.readDouble(), b.readDouble()); }
        /**
         * All checks on the sender, including null, happen inside configure on the main thread.
         */
        static void handle(Configure p, Supplier<NetworkEvent.Context> supplier) { var c = supplier.get(); ServerPlayer user = c.getSender(); c.enqueueWork(() -> configure(user, p)); c.setPacketHandled(true); }
    }

    static boolean configure(ServerPlayer user, Configure p) {
        // A seconds value of 0 skips the min/max range check, and any other value must lie inside
        // it. The mode must be one of five names, and the coordinates must be finite before they
        // are used as a position.
        if (user == null || !user.m_6084_() || user.m_5833_() || Expeditions.busy(user) || !Gallevo.holdsPortalGun(user) || p.seconds != 0 && (p.seconds < Gallevo.MIN_PORTAL_SECONDS || p.seconds > Gallevo.MAX_PORTAL_SECONDS) || !Set.of("lab", "custom", "home", "surface", "pair").contains(p.mode) || !TravelSystem.finite(new Vec3(p.x, p.y, p.z))) return false;
        ServerLevel dest = TravelSystem.level(user.f_8924_, p.dimension);
        // The dimension must resolve to a loaded level. y must be between the level's lower and
        // upper height bounds (upper excluded), and the block must lie inside the level's border.
        if (dest == null || p.y < dest.m_141937_() || p.y >= dest.m_151558_() || !dest.m_6857_().m_61937_(BlockPos.m_274561_(p.x, p.y, p.z))) return false;
        long now = user.f_8924_.m_129783_().m_46467_();
        // This is a 5-tick cooldown kept in the player's persistent data. For example, a save at
        // tick 1000 stores 1005, so a request at tick 1003 is rejected and one at 1005 passes.
        if (user.getPersistentData().m_128454_("rv_config_after") > now) return false;
        user.getPersistentData().m_128356_("rv_config_after", now + 5L);
        CompoundTag n = BeyondGun.selected(user);
        n.m_128405_("rv_portal_seconds", p.seconds); n.m_128359_("rv_mode", p.mode); n.m_128359_("rv_dest_dim", p.dimension); n.m_128347_("rv_dest_x", p.x); n.m_128347_("rv_dest_y", p.y); n.m_128347_("rv_dest_z", p.z);
        // The warmup is requested only after every check has passed and the address has been
        // stored.
        PortalWarmup.request(user, p.dimension);
        user.m_5661_(Component.m_237113_("Адрес сохранён. Выход прогревается; ПКМ — открыть портал."), true);
        return true;
    }

    public record Flight(byte forward, byte strafe, byte vertical, boolean boost, int action) {
        static void encode(Flight p, FriendlyByteBuf b) { b.writeByte(p.forward); b.writeByte(p.strafe); b.writeByte(p.vertical); b.writeBoolean(p.boost); b.writeByte(p.action); }
        static Flight decode(FriendlyByteBuf b) { return new Flight(b.readByte(), b.readByte(), b.readByte(), b.readBoolean(), b.readByte()); }
        static void handle(Flight p, Supplier<NetworkEvent.Context> supplier) {
            var c = supplier.get(); ServerPlayer user = c.getSender();
            c.enqueueWork(() -> {
                // Input is applied only while the sender rides a Saucer. Action 3 cycles the seat,
                // 0 to 2 go to ship.action, and any other byte value changes nothing beyond the
                // movement input.
                if (user != null && user.m_20202_() instanceof Saucer ship) {
                    ship.input(user, p.forward, p.strafe, p.vertical, p.boost);
                    if (p.action == 3) ship.cycleSeat(user);
                    else if (p.action >= 0 && p.action <= 2) ship.action(user, p.action);
                }
            });
            c.setPacketHandled(true);
        }
    }

    public record Order(String order) {
        static void encode(Order p, FriendlyByteBuf b) { b.m_130072_(p.order, 16); }
        static Order decode(FriendlyByteBuf b) { return new Order(b.m_130136_(16)); }
        static void handle(Order p, Supplier<NetworkEvent.Context> supplier) {
            var c = supplier.get(); ServerPlayer user = c.getSender();
            // Only these thirteen order strings reach MortyCompanion.command; any other string is
            // dropped without a reply.
            c.enqueueWork(() -> { if (user != null && Set.of("summon", "recall", "follow", "wait", "guard", "board", "leave", "dismiss", "adventure", "adventure_ice", "adventure_desert", "adventure_ruins", "cancel").contains(p.order)) MortyCompanion.command(user, p.order); });
            c.setPacketHandled(true);
        }
    }

    public static Vec3 shipSite(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        // The search runs over eight rings with radii 10, 18, up to 66, each with 12 directions 30
        // degrees apart, starting from the player's facing. The first acceptable spot wins. For
        // example, ring 10 with i = 0 gives the point 10 blocks straight ahead.
        for (int ring = 10; ring <= 66; ring += 8) for (int i = 0; i < 12; i++) {
            double angle = (p.m_146908_() + i * 30) * Math.PI / 180D;
            int x = (int) Math.floor(p.m_20185_() - Math.sin(angle) * ring), z = (int) Math.floor(p.m_20189_() + Math.cos(angle) * ring);
            // The area is loaded first so the heightmap query below reads real terrain for chunks
            // that may not be loaded yet.
            TravelSystem.loadArea(level, new Vec3(x, p.m_20186_(), z));
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            // The position is centred on the block and lifted 0.05 above the surface height.
            Vec3 pos = new Vec3(x + .5D, y + .05D, z + .5D);
            if (!TravelSystem.clear(level, pos, true)) continue;
            // The 8×8 column reaches 24 blocks above the spot but is clamped one below the level's
            // top.
            var column = new AABB(pos.f_82479_ - 4, pos.f_82480_, pos.f_82481_ - 4, pos.f_82479_ + 4, Math.min(level.m_151558_() - 1D, pos.f_82480_ + 24), pos.f_82481_ + 4);
            // The column must be unobstructed and hold no fluid.
            if (!level.m_45772_(column) || level.m_46855_(column)) continue;
            BlockPos floor = BlockPos.m_274446_(pos).m_7495_();
            // The block under the spot needs a sturdy top face and no fluid. A null return means
            // all 96 candidates failed.
            if (level.m_8055_(floor).m_60783_(level, floor, Direction.UP) && level.m_6425_(floor).m_76178_()) return pos;
        }
        return null;
    }

    public static Saucer ensureSaucer(ServerPlayer p, boolean recall) {
        CompanionRegistry registry = CompanionRegistry.get(p.f_8924_);
        Entity existing = registry.resolve(p.f_8924_, p.m_20148_(), "saucer", true);
        if (existing instanceof Saucer ship) {
            var canonical = registry.entry(p.m_20148_(), "morty");
            // Removes extra Morty riders owned by this player whose UUID differs from the
            // registry's canonical "morty" entry. The passenger list is copied because removing
            // entities changes it during the loop.
            for (Entity rider : List.copyOf(ship.m_20197_())) if (rider instanceof MortyCompanion npc && p.m_20148_().equals(npc.owner) && canonical != null && !canonical.id().equals(npc.m_20148_())) {
                npc.m_8127_(); npc.m_146870_();
            }
            // A saucer the player rides, or one in the same level within 10 blocks (squared
            // distance under 100), is returned without moving it.
            if (ship == p.m_20202_() || ship.m_9236_() == p.m_9236_() && ship.m_20280_(p) < 100) return ship;
            // Relocation only happens on recall when every rider is one of the player's own Morty
            // companions; otherwise the player gets the saucer's location and null is returned.
            if (!recall || ship.m_20197_().stream().anyMatch(e -> !(e instanceof MortyCompanion companion) || !p.m_20148_().equals(companion.owner))) {
                p.m_5661_(Component.m_237113_("Твоя тарелка: " + ship.m_9236_().m_46472_().m_135782_() + " / " + ship.m_20183_().m_123344_() + ". Освободи её для вызова."), true);
                return null;
            }
            Vec3 pos = shipSite(p);
            if (pos == null) { p.m_5661_(Component.m_237113_("Не нашёл безопасную площадку рядом. Выйди на открытое место."), true); return null; }
            Entity moved;
            // An empty saucer moves directly. An occupied one goes through transit, and the
            // resulting entity is looked up again by UUID in the player's level.
            if (ship.m_20197_().isEmpty()) {
                moved = TravelSystem.move(ship, p.m_284548_(), pos);
            } else {
                UUID id = ship.m_20148_();
                moved = TravelSystem.transit(ship, p.m_284548_(), pos) ? p.m_284548_().m_8791_(id) : null;
            }
            // The moved entity may be a new instance, so the registry entry is updated to it and
            // its canopy flag is set.
            if (moved instanceof Saucer copy) { copy.m_20088_().m_135381_(Saucer.CANOPY, true); registry.put(p.m_20148_(), "saucer", copy); return copy; }
            return null;
        }
        // There is a registry entry, but its entity did not resolve, so the code asks for a retry
        // instead of spawning a second saucer.
        if (registry.entry(p.m_20148_(), "saucer") != null) { p.m_5661_(Component.m_237113_("Загружаю существующую тарелку. Повтори вызов через несколько секунд."), true); return null; }
        Vec3 pos = shipSite(p);
        if (pos == null) { p.m_5661_(Component.m_237113_("Не нашёл свободную площадку 8×8 с открытым небом в радиусе 66 блоков."), true); return null; }
        // The new saucer is owned by the player, faces the player's yaw, and is recorded both in
        // persistent data and in the registry.
        Saucer created = Gallevo.SAUCER.get().m_20615_(p.m_284548_());
        created.owner = p.m_20148_();
        created.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, p.m_146908_(), 0);
        p.m_284548_().m_7967_(created);
        p.getPersistentData().m_128362_("rv_ship", created.m_20148_());
        registry.put(p.m_20148_(), "saucer", created);
        return created;
    }

    public static void summonSaucer(ServerPlayer p) {
        CompoundTag n = p.getPersistentData();
        // The 60-tick cooldown is set before ensureSaucer runs, so failed attempts also wait out
        // the cooldown.
        if (n.m_128454_("rv_ship_after") > p.m_284548_().m_46467_()) return;
        n.m_128356_("rv_ship_after", p.m_284548_().m_46467_() + 60);
        Saucer ship = ensureSaucer(p, true);
        if (ship != null) p.m_5661_(Component.m_237113_("Тарелка: " + ship.m_20183_().m_123344_() + ". ПКМ — сесть; H — купол."), true);
    }
}
