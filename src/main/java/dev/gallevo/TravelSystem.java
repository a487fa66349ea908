/*
 * Moves players and other entities between levels through paired portal entities and direct
 * teleports, finding standing room on the way. open reads the player's stored mode and destination
 * and resolves a target level and landing point through surface or nearby, both built on safe and
 * clear. It then places two linked Gallevo.Portal entities with findGate and records a return
 * home. move and transit do the actual relocation; transit unmounts riders, moves the vehicle
 * first, then moves the riders and queues them to remount. The static lists HOLDS and MOUNTS are
 * filled by move and transit, drained by the tick handler mounts, and emptied when the server
 * stops.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class TravelSystem {
    /**
     * Resolves a level from a dimension id string. Any exception while building the key or looking
     * it up, such as from a malformed id, gives null, so callers check the result.
     */
    public static ServerLevel level(MinecraftServer server, String id) {
        try {
            return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * True only when all three coordinates are finite and both horizontal coordinates lie strictly
     * within 2.99999E07 of zero; y has no range limit here. Example: (3.0E7, 64, 0) fails on x,
     * while (0, 1.0E9, 0) passes.
     */
    public static boolean finite(Vec3 position) {
        return Double.isFinite(position.f_82479_)
                && Double.isFinite(position.f_82480_)
                && Double.isFinite(position.f_82481_)
                && Math.abs(position.f_82479_) < 2.99999E07
                && Math.abs(position.f_82481_) < 2.99999E07;
    }

    /**
     * Requests every chunk in the 3×3 chunk square centred on the position's chunk, so later
     * collision and height queries see terrain.
     */
    public static void loadArea(ServerLevel level, Vec3 position) {
        level.m_8886_();
        // Shifting right by 4 turns a block coordinate into a chunk coordinate and rounds toward
        // negative infinity: block 17 maps to chunk 1, block -1 to chunk -1.
        int centerX = BlockPos.m_274446_(position).m_123341_() >> 4;
        int centerZ = BlockPos.m_274446_(position).m_123343_() >> 4;
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                level.m_6325_(centerX + x, centerZ + z);
            }
        }
    }

    /**
     * Decides whether something can stand at position. A vehicle is tested with a 7.8-wide,
     * 4.35-tall box and skips the floor check. Anything else uses a 0.7-wide, 1.85-tall box and
     * also needs a suitable block underfoot.
     */
    public static boolean clear(ServerLevel level, Vec3 position, boolean vehicle) {
        // y must be at least m_141937_() + 1, and y plus 4.4 for a vehicle or 2.0 otherwise must
        // stay below m_151558_(). With an upper value of 320, a player at y 318 fails because 320
        // >= 320.
        if (!finite(position)
                || position.f_82480_ < level.m_141937_() + 1
                || position.f_82480_ + (vehicle ? 4.4 : 2.0) >= level.m_151558_()
                || !level.m_6857_().m_61937_(BlockPos.m_274446_(position))) return false;
        double radius = vehicle ? 3.9 : 0.35;
        // The box starts 0.05 above the feet, so the block being stood on does not count against
        // it.
        AABB player = new AABB(position.f_82479_ - radius, position.f_82480_ + 0.05,
                position.f_82481_ - radius, position.f_82479_ + radius,
                position.f_82480_ + (vehicle ? 4.4 : 1.9), position.f_82481_ + radius);
        // The box must pass m_45772_ and must not satisfy m_46855_; either failure rejects the
        // spot.
        if (!level.m_45772_(player) || level.m_46855_(player)) return false;
        if (!vehicle) {
            // The block directly below the feet must pass m_60783_ on its upward face and must not
            // be any of the three listed block types.
            BlockPos support = BlockPos.m_274446_(position).m_7495_();
            if (!level.m_8055_(support).m_60783_(level, support, Direction.UP)
                    || level.m_8055_(support).m_60713_(Blocks.f_50450_)
                    || level.m_8055_(support).m_60713_(Blocks.f_50683_)
                    || level.m_8055_(support).m_60713_(Blocks.f_50684_)) return false;
        }
        return true;
    }

    /**
     * Scans vertically from the requested point with offsets 0, +1, -1, +2, -2 and so on up to
     * ±24, returning the first spot clear accepts. A higher spot therefore wins over a lower one
     * at equal distance. Returns null without loading chunks if the request fails finite or the
     * border test, and null if all 49 candidates fail.
     */
    public static Vec3 safe(ServerLevel level, Vec3 requested, boolean vehicle) {
        if (!finite(requested) || !level.m_6857_().m_61937_(BlockPos.m_274446_(requested))) return null;
        // Chunks load once around the requested column; the candidates differ only in y, so this
        // one area covers all of them.
        loadArea(level, requested);
        for (int dy = 0; dy <= 24; dy++)
            for (int sign : dy == 0 ? new int[] {1} : new int[] {1, -1}) {
                Vec3 candidate = requested.m_82520_(0, dy * sign, 0);
                if (clear(level, candidate, vehicle)) return candidate;
            }
        return null;
    }

    /**
     * Widens safe sideways: first the exact point, then eight points 45 degrees apart on rings of
     * radius 2, 4 and so on up to range, each searched vertically by safe. With range 12 that is
     * at most 1 + 6×8 = 49 calls. A range below 2 tries only the exact point.
     */
    public static Vec3 nearby(ServerLevel level, Vec3 requested, boolean vehicle, int range) {
        Vec3 result = safe(level, requested, vehicle);
        if (result != null) return result;
        for (int ring = 2; ring <= range; ring += 2)
            for (int step = 0; step < 8; step++) {
                double angle = step * Math.PI / 4;
                Vec3 candidate = requested.m_82520_(Math.cos(angle) * ring, 0, Math.sin(angle) * ring);
                result = safe(level, candidate, vehicle);
                if (result != null) return result;
            }
        return null;
    }

    /**
     * Picks a landing point near (x, z) using a strategy chosen by dimension id. Levels that
     * BeyondGun.outside accepts defer to BeyondWorlds.landing, the citadel uses CitadelCity, and
     * the undergarden scans columns downward. Two named dimensions probe the generator's surface
     * height first and fall back to the general heightmap search that every other level uses.
     * Returns null when nothing fits.
     */
    public static Vec3 surface(ServerLevel level, double x, double z, boolean vehicle) {
        if (BeyondGun.outside(level.m_46472_().m_135782_().toString())) return BeyondWorlds.landing(level, x, z, vehicle);
        if (level.m_46472_().m_135782_().toString().equals("gallevo:citadel")) {
            // start runs on every request; an arrival point is returned only once ready reports
            // true, otherwise null.
            CitadelCity.start(level);
            return CitadelCity.ready(level) ? CitadelCity.arrival(level, vehicle) : null;
        }
        if (level.m_46472_().m_135782_().toString().equals("undergarden:undergarden")) {
            // Samples the centre column plus eight points on each ring of radius 8 to 48, so at
            // most 49 columns.
            for (int ring = 0; ring <= 48; ring += 8)
                for (int step = 0; step < (ring == 0 ? 1 : 8); step++) {
                    double angle = step * Math.PI / 4;
                    int cx = (int) Math.floor(x + Math.cos(angle) * ring);
                    int cz = (int) Math.floor(z + Math.sin(angle) * ring);
                    // loadArea uses only x and z, so the y of 64 has no effect on which chunks
                    // load.
                    loadArea(level, new Vec3(cx, 64, cz));
                    // Each column is scanned from 8 below m_151558_() down to 8 above m_141937_(),
                    // so the highest open spot in a column wins.
                    for (int y = level.m_151558_() - 8; y > level.m_141937_() + 8; y--) {
                        // Adding 0.5 centres the candidate in its block column.
                        Vec3 candidate = new Vec3(cx + 0.5, y, cz + 0.5);
                        if (clear(level, candidate, vehicle)) return candidate;
                    }
                }
            return null;
        }
        if (Set.of("gallevo:frozen_wastes", "gallevo:scorched_desert")
                .contains(level.m_46472_().m_135782_().toString())) {
            ServerChunkCache chunks = level.m_7726_();
            ChunkGenerator generator = chunks.m_8481_();
            // Nine rings at radius 0, 32 and up to 256, with twelve points 30 degrees apart past
            // the centre, give at most 97 columns.
            for (int ring = 0; ring <= 256; ring += 32)
                for (int step = 0; step < (ring == 0 ? 1 : 12); step++) {
                    double angle = step * Math.PI / 6;
                    int cx = (int) Math.floor(x + Math.cos(angle) * ring);
                    int cz = (int) Math.floor(z + Math.sin(angle) * ring);
                    // The height comes from the generator before loadArea runs, so a column
                    // rejected here is skipped without loading its chunks.
                    int height = generator.m_214096_(cx, cz, Heightmap.Types.WORLD_SURFACE,
                            level, chunks.m_214994_());
                    // Columns at most six blocks above m_6337_() are skipped. With a value of 63,
                    // a height of 69 is skipped and 70 is tried.
                    if (height <= generator.m_6337_() + 6) continue;
                    loadArea(level, new Vec3(cx, height, cz));
                    // After loading, the level's own heightmap sets the starting y. A vehicle
                    // starts 3 blocks higher, and safe then searches ±24 blocks from there.
                    int finalY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                    Vec3 candidate = safe(level, new Vec3(cx + 0.5,
                            finalY + (vehicle ? 3 : 0), cz + 0.5), vehicle);
                    if (candidate != null) return candidate;
                }
        }
        // General search: the centre column plus eight points on rings of radius 8 to 48, each
        // starting at the heightmap top and refined by safe.
        for (int ring = 0; ring <= 48; ring += 8)
            for (int step = 0; step < (ring == 0 ? 1 : 8); step++) {
                double angle = step * Math.PI / 4;
                int cx = (int) Math.floor(x + Math.cos(angle) * ring);
                int cz = (int) Math.floor(z + Math.sin(angle) * ring);
                loadArea(level, new Vec3(cx, 100, cz));
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx, cz);
                Vec3 candidate = safe(level, new Vec3(cx + 0.5, y + (vehicle ? 3 : 0), cz + 0.5), vehicle);
                if (candidate != null) return candidate;
            }
        return null;
    }

    /**
     * Tests a gate-sized box at base, turned by yaw. Height is 5.8 for a wide gate and 3.2
     * otherwise, starting 0.05 above the base. The box must pass m_45772_ and must not satisfy
     * m_46855_.
     */
    static boolean portalFits(ServerLevel level, Vec3 base, boolean wide, float yaw) {
        double half = wide ? 4.3 : 1.25;
        double tall = wide ? 5.8 : 3.2;
        double radians = Math.toRadians(yaw);
        // The half width (4.3 wide, 1.25 narrow) runs along the turned axis and a 0.25 half depth
        // across it, both projected onto x and z. At yaw 0 a narrow gate spans ±1.25 in x and
        // ±0.25 in z; at yaw 90 the two swap.
        double halfX = Math.abs(Math.cos(radians)) * half + Math.abs(Math.sin(radians)) * 0.25;
        double halfZ = Math.abs(Math.sin(radians)) * half + Math.abs(Math.cos(radians)) * 0.25;
        AABB box = new AABB(base.f_82479_ - halfX, base.f_82480_ + 0.05,
                base.f_82481_ - halfZ, base.f_82479_ + halfX,
                base.f_82480_ + tall, base.f_82481_ + halfZ);
        return level.m_45772_(box) && !level.m_46855_(box);
    }

    /**
     * Looks for gate room around desired, nearest first. It tries the centre, then eight points on
     * rings every 2 blocks up to 20 for wide gates or 10 for narrow ones, raising each point by 0
     * to 3 blocks. Returns the first base that fits, or null. A narrow search makes at most 41 × 4
     * = 164 tests.
     */
    static Vec3 findGate(ServerLevel level, Vec3 desired, boolean wide, float yaw) {
        for (int ring = 0; ring <= (wide ? 20 : 10); ring += 2)
            for (int step = 0; step < (ring == 0 ? 1 : 8); step++) {
                double angle = step * Math.PI / 4;
                Vec3 base = desired.m_82520_(Math.cos(angle) * ring, 0, Math.sin(angle) * ring);
                for (int dy = 0; dy <= 3; dy++) {
                    Vec3 candidate = base.m_82520_(0, dy, 0);
                    if (portalFits(level, candidate, wide, yaw)) return candidate;
                }
            }
        return null;
    }

    /**
     * Builds a settings tag starting from PortalTelemetry.snapshot. It copies the saved home when
     * one exists, then fills mode, dimension and destination from persistent data. The defaults
     * are the "lab" mode and the player's current level and floored position.
     */
    public static CompoundTag settings(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        CompoundTag result = PortalTelemetry.snapshot(player);
        // The presence of rv_home_x alone marks a saved home; the dimension and other axes are
        // copied without their own checks.
        if (data.m_128441_("rv_home_x")) {
            result.m_128359_("rv_home_dim", data.m_128461_("rv_home_dim"));
            for (String part : List.of("x", "y", "z"))
                result.m_128347_("rv_home_" + part, data.m_128459_("rv_home_" + part));
        }
        result.m_128405_("seconds", Gallevo.portalSeconds(data));
        result.m_128359_("mode", data.m_128441_("rv_mode") ? data.m_128461_("rv_mode") : "lab");
        result.m_128359_("dimension", data.m_128441_("rv_dest_dim")
                ? data.m_128461_("rv_dest_dim") : player.m_9236_().m_46472_().m_135782_().toString());
        result.m_128347_("x", data.m_128441_("rv_dest_x")
                ? data.m_128459_("rv_dest_x") : Math.floor(player.m_20185_()));
        result.m_128347_("y", data.m_128441_("rv_dest_y")
                ? data.m_128459_("rv_dest_y") : Math.floor(player.m_20186_()));
        result.m_128347_("z", data.m_128441_("rv_dest_z")
                ? data.m_128459_("rv_dest_z") : Math.floor(player.m_20189_()));
        return result;
    }

    /**
     * Opening by hand: the player is also the owner, which turns on the fuel gate, gun-selected
     * settings and fuel spending.
     */
    public static void open(ServerPlayer player) { open(player, player); }

    /**
     * Opens a linked portal pair. When owner is the player, settings come from BeyondGun.selected
     * and fuel is checked and spent. With another owner, settings come from the player's
     * persistent data and the gate is aimed from that owner. Most refusals message the player and
     * return before any portal is spawned.
     */
    public static void open(ServerPlayer player, Entity owner) {
        // The fuel check runs only for a hand opening, and only when the gun PortalFuel.gun
        // returns fails m_41619_.
        if (owner == player
                && !PortalFuel.gun(player).m_41619_()
                && !PortalFuel.canFire(player)) return;
        ServerLevel from = player.m_284548_();
        CompoundTag data = owner == player ? BeyondGun.selected(player) : player.getPersistentData();
        long time = from.m_46467_();
        // rv_open_after is a cooldown in game ticks, pushed 12 ticks ahead by each attempt that
        // passes it, even if a later check refuses. Example: an attempt at time 1000 makes
        // attempts at 1001 to 1011 return, while 1012 passes.
        if (data.m_128454_("rv_open_after") > time) return;
        data.m_128356_("rv_open_after", time + 12);
        // Riding a Saucer selects the wide gate and vehicle-sized checks throughout.
        boolean wide = player.m_20202_() instanceof Saucer;
        String mode = data.m_128461_("rv_mode");
        ServerLevel to; Vec3 requested;
        if (mode.equals("surface")) {
            to = level(player.f_8924_, data.m_128461_("rv_dest_dim"));
            // Stored destination x and z get +0.5 to centre them in the block; home coordinates
            // are used exactly as saved.
            requested = new Vec3(data.m_128459_("rv_dest_x") + 0.5,
                    data.m_128459_("rv_dest_y"), data.m_128459_("rv_dest_z") + 0.5);
        } else if (mode.equals("custom")) {
            to = level(player.f_8924_, data.m_128461_("rv_dest_dim"));
            requested = new Vec3(data.m_128459_("rv_dest_x") + 0.5,
                    data.m_128459_("rv_dest_y"), data.m_128459_("rv_dest_z") + 0.5);
        } else if (mode.equals("home")) {
            to = level(player.f_8924_, data.m_128461_("rv_home_dim"));
            requested = new Vec3(data.m_128459_("rv_home_x"), data.m_128459_("rv_home_y"), data.m_128459_("rv_home_z"));
        } else {
            // Any other mode, including an empty one, acts as the lab mode.
            to = from;
            // The lab square is strict on both axes: x from just above 1172 to just below 1228
            // counts, and exactly 1172 does not.
            boolean insideLab = Math.abs(player.m_20185_()-1200) < 28 && Math.abs(player.m_20189_()-1200) < 28;
            if (insideLab && data.m_128441_("rv_home_x")) {
                // A missing rv_home_dim falls back to the current level.
                to = level(player.f_8924_, data.m_128441_("rv_home_dim")
                        ? data.m_128461_("rv_home_dim") : from.m_46472_().m_135782_().toString());
                requested = new Vec3(data.m_128459_("rv_home_x"), data.m_128459_("rv_home_y"), data.m_128459_("rv_home_z"));
            } else { Gallevo.buildLab(from); requested = new Vec3(1200.5, wide ? 108 : 101, 1196.5); }
        }
        if (to == null || !finite(requested)
                ) {
            player.m_5661_(Component.m_237113_("Нет доступного адреса. Проверь измерение и координаты (P)."), true); return;
        }
        // golden requires the owner to be the player, so portals opened for another owner are
        // never golden.
        boolean golden = owner == player && BeyondGun.golden(PortalFuel.gun(player));
        // Without the golden gun, neither end may lie in a level that BeyondGun.outside accepts.
        if (!golden && (BeyondGun.outside(from.m_46472_().m_135782_().toString())
                || BeyondGun.outside(to.m_46472_().m_135782_().toString()))) {
            Expeditions.message(player, "Этот адрес за Кривой. Нужна золотая пушка."); return;
        }
        if (BeyondGun.blocked(from, player.m_20183_(), golden)) {
            BeyondGun.warning(player);
            Expeditions.message(player, "Портальная технология подавлена рядом с тобой."); return;
        }
        // For a citadel surface trip that is not ready, construction is started and the player is
        // asked to retry; no portal is created and no fuel is used.
        if (mode.equals("surface") && to.m_46472_().m_135782_().toString().equals("gallevo:citadel")
                && !CitadelCity.ready(to)) {
            CitadelCity.start(to);
            player.m_213846_(Component.m_237113_("Новая Цитадель строится: "
                    + CitadelCity.progress(to) + "%. Повтори открытие портала через несколько секунд."));
            return;
        }
        // Surface mode searches by x and z only and ignores the saved y. Other modes search within
        // 12 blocks of the exact point.
        Vec3 destination = mode.equals("surface")
                ? surface(to, requested.f_82479_, requested.f_82481_, wide) : nearby(to, requested, wide, 12);
        if (destination == null) {
            player.m_5661_(Component.m_237113_("Не найден безопасный выход. P → Миры → выбери мир → На поверхность; либо измени координаты."), true); return;
        }
        boolean useGolden = owner == player && BeyondGun.golden(PortalFuel.gun(player));
        // permitted receives the found landing block, so it judges the actual arrival point, not
        // the requested address.
        if (!BeyondGun.permitted(player, from, player.m_20183_(), to, BlockPos.m_274446_(destination), useGolden)) return;
        // A Saucer gate is placed from the vehicle's position and yaw; otherwise from the owner's
        // position and horizontal look.
        Vec3 origin = wide ? player.m_20202_().m_20182_() : owner.m_20182_();
        // Turning (0, 0, 1) by minus the yaw in radians gives the vehicle's facing in the
        // horizontal plane.
        Vec3 forward = wide ? new Vec3(0, 0, 1).m_82524_(-player.m_20202_().m_146908_() * (float) (Math.PI / 180))
                : new Vec3(owner.m_20154_().f_82479_, 0, owner.m_20154_().f_82481_).m_82541_();
        // A look nearly straight up or down leaves little horizontal direction, so +z is used
        // instead.
        if (forward.m_82556_() < 0.1) forward = new Vec3(0, 0, 1);
        // The gate centre starts 9 blocks ahead for a Saucer and 3 otherwise. Example: a player at
        // (0, 64, 0) facing +z aims at (0, 64, 3).
        Vec3 gateCenter = origin.m_82549_(forward.m_82490_(wide ? 9.0 : 3.0));
        float gateYaw = wide ? player.m_20202_().m_146908_() : owner.m_146908_(), gatePitch = 0f;
        // Aimed placement applies only to a hand opening without a Saucer. Its anchor, yaw and
        // pitch replace the computed ones, and an invalid aim is refused without falling back to
        // findGate.
        PortalPlacement placement = wide || owner != player ? null : PortalPlacement.aim(owner);
        if (placement != null) {
            if (!placement.valid()) {
                player.m_5661_(Component.m_237113_("Для портала нужна свободная поверхность около 3×4 блоков."), true); return;
            }
            gateCenter = placement.anchor(); gateYaw = placement.yaw(); gatePitch = placement.pitch();
        } else gateCenter = findGate(from, gateCenter, wide, gateYaw);
        if (gateCenter == null) {
            player.m_5661_(Component.m_237113_("Рядом нет места для портала. Отойди от стены или дерева."), true); return;
        }
        // The return gate sits behind the destination along the same forward line, 7 blocks back
        // for a Saucer and 2.5 otherwise, turned 180 degrees from the source gate.
        Vec3 destinationGate = findGate(to, destination.m_82549_(forward.m_82490_(-(wide ? 7.0 : 2.5))), wide, gateYaw + 180);
        if (destinationGate == null) {
            player.m_5661_(Component.m_237113_("Рядом с адресом нет места для обратного портала. Выбери поверхность мира."), true); return;
        }
        // Earlier portals are closed only after every check has passed, so a refused attempt
        // leaves them standing.
        Gallevo.closeOwnedPortals(from, player.m_20148_());
        Gallevo.Portal first = Gallevo.PORTAL.get().m_20615_(from);
        Gallevo.Portal second = Gallevo.PORTAL.get().m_20615_(to);
        // If either entity cannot be created, nothing is added to a level and no fuel is spent.
        if (first == null || second == null) return;
        // A shared random pair id and mutual peer ids link the two portals across levels.
        UUID pair = UUID.randomUUID();
        first.pair = pair; second.pair = pair;
        first.owner = player.m_20148_(); second.owner = player.m_20148_();
        first.peer = second.m_20148_(); second.peer = first.m_20148_();
        first.targetDim = to.m_46472_().m_135782_().toString();
        second.targetDim = from.m_46472_().m_135782_().toString();
        first.setGolden(useGolden); second.setGolden(useGolden);
        first.setWide(wide); second.setWide(wide);
        first.m_7678_(gateCenter.f_82479_, gateCenter.f_82480_, gateCenter.f_82481_, gateYaw, gatePitch);
        first.m_6210_();
        second.m_7678_(destinationGate.f_82479_, destinationGate.f_82480_, destinationGate.f_82481_, gateYaw + 180, 0);
        // The first portal sends travellers to the found destination. The return portal sends them
        // to origin, the vehicle or owner position, not to the gate.
        first.target = destination; second.target = origin;
        // Lifetime is portalSeconds × 20 ticks, and each end's expiry uses its own level's game
        // time. Example: 30 seconds opened at time 1000 gives life 600 and expiresAt 1600.
        first.life = Gallevo.portalSeconds(data) * 20;
        second.life = first.life;
        first.expiresAt = time + first.life;
        second.expiresAt = to.m_46467_() + second.life;
        first.warmChunks(from); second.warmChunks(to);
        from.m_7967_(first); to.m_7967_(second);
        if (owner == player) {
            // Fuel is spent only for a hand opening, and only after both portals have been added.
            PortalFuel.spend(player);
            if (useGolden) StoryChapters.goldenOpened(player, from, to, destination);
        }
        // Home is overwritten with origin unless the mode is home or origin lies in the lab
        // square, so the lab is never recorded as home and a trip home keeps the saved point.
        if (!mode.equals("home") && !(Math.abs(origin.f_82479_-1200)<28&&Math.abs(origin.f_82481_-1200)<28)) {
            data.m_128359_("rv_home_dim", from.m_46472_().m_135782_().toString());
            data.m_128347_("rv_home_x", origin.f_82479_);
            data.m_128347_("rv_home_y", origin.f_82480_);
            data.m_128347_("rv_home_z", origin.f_82481_);
        }
        from.m_5594_(null, player.m_20183_(), Gallevo.OPEN.get(), SoundSource.PLAYERS, 0.8F, 1.0F);
        // The animation packet with code 1 goes to every connected client.
        Gallevo.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new Gallevo.AnimationPacket(player.m_20148_(), 1));
        player.m_5661_(Component.m_237113_("Адрес: " + to.m_46472_().m_135782_()
                + " / " + BlockPos.m_274446_(destination).m_123344_()), true);
    }

    /**
     * A block position whose chunk keeps a ticket until its level's game time passes until.
     */
    private record Hold(ServerLevel level, BlockPos pos, long until) {}
    /**
     * Filled by move, then pruned and renewed each tick by mounts.
     */
    private static final List<Hold> HOLDS = new ArrayList<>();

    /**
     * Teleports entity to position in level and returns the entity that exists afterwards, which
     * after a cross-level move may differ from the argument. The destination chunk gets a ticket
     * now, plus a Hold that mounts renews for 200 ticks. Players use their own teleport call,
     * same-level entities are moved in place with motion zeroed, and others change dimension
     * through a custom teleporter.
     */
    public static Entity move(Entity entity, ServerLevel level, Vec3 position) {
        HOLDS.add(new Hold(level, BlockPos.m_274446_(position), level.m_46467_() + 200));
        level.m_7726_().m_8387_(TicketType.f_9447_, new ChunkPos(BlockPos.m_274446_(position)), 2,
                BlockPos.m_274446_(position));
        loadArea(level, position);
        if (entity instanceof ServerPlayer player) {
            GravityBridge.reset(player);
            player.m_8999_(level, position.f_82479_, position.f_82480_, position.f_82481_,
                    player.m_146908_(), player.m_146909_());
            player.f_19789_ = 0;
            return player;
        }
        if (entity.m_9236_() == level) {
            entity.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
            entity.m_20256_(Vec3.f_82478_);
            return entity;
        }
        // The teleporter ignores any default portal search: it places the entity at position with
        // zero motion and keeps its yaw and pitch.
        return entity.changeDimension(level, new ITeleporter() {
            @Override public PortalInfo getPortalInfo(Entity target, ServerLevel destination,
                    Function<ServerLevel,PortalInfo> fallback) {
                return new PortalInfo(position, Vec3.f_82478_, target.m_146908_(), target.m_146909_());
            }

            @Override public Entity placeEntity(Entity target, ServerLevel source, ServerLevel destination,
                    float yaw, Function<Boolean,Entity> repositioner) {
                Entity result = repositioner.apply(false);
                if (result != null) {
                    result.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0);
                    result.m_20256_(Vec3.f_82478_);
                    result.f_19789_ = 0;
                    // The moved companion or saucer is stored in CompanionRegistry under its owner
                    // with the key "morty" or "saucer", pointing at the arriving instance.
                    if (result instanceof MortyCompanion companion
                            && companion.owner != null)
                        CompanionRegistry.get(destination.m_7654_()).put(companion.owner, "morty", result);
                    if (result instanceof Saucer saucer && saucer.owner != null)
                        CompanionRegistry.get(destination.m_7654_()).put(saucer.owner, "saucer", result);
                }
                return result;
            }
        });
    }

    /**
     * A rider to put back on vehicle, in the given seat, once game time reaches due.
     */
    private record Mount(Entity rider, Entity vehicle, int seat, long due) {}
    private static final List<Mount> MOUNTS = new ArrayList<>();
    /**
     * Same move without any velocity or facing change.
     */
    public static boolean transit(Entity vehicle, ServerLevel level, Vec3 position) {
        return transit(vehicle, level, position, null, null);
    }

    /**
     * Moves a vehicle together with its passengers. It fails early when the destination is not
     * clear for its size, dismounts everyone and moves the vehicle. It then moves each passenger
     * one block above position and queues a remount 10 ticks later. Returns false if the spot is
     * not clear or the vehicle's move gives null; in that case passengers are remounted where they
     * are.
     */
    public static boolean transit(Entity vehicle, ServerLevel level,
            Vec3 position, Vec3 velocity, Vec3 aim) {
        boolean special = vehicle instanceof Saucer; if (!clear(level, position, special)) return false;
        // Passengers are copied first, because dismounting changes the vehicle's own list.
        List<Entity> riders = new ArrayList<>(vehicle.m_20197_());
        Map<UUID, Integer> seats = new HashMap<>();
        // Saucer seats are read before dismounting, while riders still occupy them.
        if (vehicle instanceof Saucer ship)
            for (Entity rider : riders) seats.put(rider.m_20148_(), ship.seatOf(rider));
        List<Entity> moved = new ArrayList<>();
        if (vehicle instanceof Saucer ship) ship.transferring = true;
        for (Entity rider : riders) {
            // rv_changed_world is taken before the move, so it records whether this trip crosses
            // levels.
            if (rider instanceof MortyCompanion morty)
                morty.getPersistentData().m_128379_("rv_changed_world", morty.m_9236_() != level);
            rider.m_8127_();
        }
        Entity target = move(vehicle, level, position);
        if (target == null) {
            for (Entity rider : riders) rider.m_7998_(vehicle, true);
            if (vehicle instanceof Saucer ship) ship.transferring = false;
            return false;
        }
        if (target instanceof Saucer ship) ship.transferring = false;
        // The moved vehicle, and each moved rider below, is marked with rv_portal_until 60 ticks
        // ahead.
        target.getPersistentData().m_128356_("rv_portal_until", level.m_46467_() + 60);
        if (velocity != null) {
            target.m_20256_(velocity); target.f_19812_ = true;
        }
        if (aim != null) {
            // Converts the aim vector: yaw = atan2(-x, z) and pitch = -atan2(y, horizontal
            // length), both in degrees. Example: aim (1, 0, 0) gives yaw -90 and pitch 0; aim (0,
            // 1, 0) gives pitch -90.
            float yaw = (float)Math.toDegrees(Math.atan2(-aim.f_82479_, aim.f_82481_));
            float pitch = (float)-Math.toDegrees(Math.atan2(aim.f_82480_,
                    Math.sqrt(aim.f_82479_ * aim.f_82479_ + aim.f_82481_ * aim.f_82481_)));
            target.m_146922_(yaw); target.m_146926_(pitch);
            // A player's client gets the new rotation through f_8906_, plus a motion packet only
            // when velocity was given.
            if (target instanceof ServerPlayer player && player.f_8906_ != null) {
                player.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(), yaw, pitch);
                if (velocity != null) player.f_8906_.m_9829_(
                        new ClientboundSetEntityMotionPacket(player));
            }
        }
        for (int i = 0; i < riders.size(); i++) {
            // A rider whose move gives null is skipped and gets no remount entry.
            Entity rider = move(riders.get(i), level, position.m_82520_(0, 1, 0));
            if (rider == null) continue; rider.getPersistentData().m_128356_("rv_portal_until", level.m_46467_() + 60);
            // seats has entries only for Saucer riders, so other vehicles fall back to the rider's
            // list index.
            MOUNTS.add(new Mount(rider, target, seats.getOrDefault(rider.m_20148_(), i),
                    level.m_46467_() + 10));
            moved.add(rider);
        }
        if (vehicle instanceof ServerPlayer player) {
            OnboardingGuide.arrived(player);
            MortyCompanion.followThrough(player, level, position);
            MrPoopyCompanion.followThrough(player, level, position);
        }
        // For Saucer trips, players among the moved riders also get the arrival and travel hooks.
        if (special) for (Entity rider : moved) if (rider instanceof ServerPlayer player) {
            OnboardingGuide.arrived(player);
            MortyCompanion.event(player, "travel");
        }
        return true;
    }

    /**
     * At the end of each server tick: drop expired holds, renew tickets for the rest, then process
     * queued remounts.
     */
    @SubscribeEvent public static void mounts(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // A hold lives while its level's time is at most until. A hold made at time 1000 is
        // renewed through 1200 and removed at 1201.
        HOLDS.removeIf(hold -> hold.level.m_46467_() > hold.until);
        for (Hold hold : HOLDS) {
            hold.level.m_8886_();
            hold.level.m_7726_().m_8387_(TicketType.f_9447_,
                    new ChunkPos(hold.pos), 2, hold.pos);
        }
        Iterator<Mount> iterator = MOUNTS.iterator();
        while (iterator.hasNext()) {
            Mount mount = iterator.next();
            // Entries whose rider or vehicle is gone, or that now sit in different levels, are
            // dropped without remounting.
            if (mount.rider.m_213877_() || mount.vehicle.m_213877_()
                    || mount.rider.m_9236_() != mount.vehicle.m_9236_()) {
                iterator.remove(); continue;
            }
            // An entry that is not yet due stays for a later tick.
            if (mount.rider.m_9236_().m_46467_() < mount.due) continue;
            // Only a rider not already riding is remounted; a due entry is removed either way.
            if (!mount.rider.m_20159_()) {
                if (mount.vehicle instanceof Saucer ship) ship.restoreSeat(mount.rider, mount.seat);
                mount.rider.m_7998_(mount.vehicle, true);
                if (mount.vehicle instanceof Saucer ship)
                    ship.restoreSeat(mount.rider, mount.seat);
            }
            iterator.remove();
        }
    }

    /**
     * Static lists outlive one server in the same process, so they are emptied on stop and keep no
     * levels or entities from the stopped server.
     */
    @SubscribeEvent public static void stop(ServerStoppedEvent event) {
        MOUNTS.clear(); HOLDS.clear();
    }
}
