/*
 * Carries the portal device's traffic between client and server. A client request names an action,
 * a reply token, a dimension id, coordinates and a surface flag. The server answers with reply
 * packets that echo the token and carry a snapshot tag. Requests are handled on the server thread,
 * dropped silently when the player cannot use the device, and throttled by per-player cooldowns
 * stored as game-time longs in expedition data. The landing check holds a chunk ticket while the
 * target chunk loads asynchronously, then replies a second time from the server thread.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class DeviceNetwork {
    static void register() {
        Gallevo.CHANNEL.registerMessage(41, Request.class, Request::encode, Request::decode, Request::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(42, Reply.class, Reply::encode, Reply::decode, Reply::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Builds the reply payload: the address book snapshot plus the player's favorites, read from
     * expedition data as a list of string tags (type 8).
     */
    static CompoundTag snapshot(ServerPlayer player) {
        CompoundTag data = AddressBook.snapshot(player);
        data.m_128365_("device_favorites", Expeditions.data(player).m_128437_("device_favorites", 8).m_6426_());
        return data;
    }

    /**
     * Flips one favorite id in the given tag and reports whether the list changed. An id that does
     * not parse as a resource location is refused. A present id is removed; an absent one is added
     * only while fewer than 64 are stored, so a 65th add returns false.
     */
    static boolean toggleFavorite(CompoundTag data, String id) {
        if (ResourceLocation.m_135820_(id) == null) return false;
        ListTag favorites = data.m_128437_("device_favorites", 8);
        StringTag key = StringTag.m_129297_(id);
        if (favorites.contains(key)) favorites.remove(key);
        else if (favorites.size() < 64) favorites.add(key);
        else return false;
        // Written back because, when the key was missing, the list read above is not yet attached
        // to the tag.
        data.m_128365_("device_favorites", favorites);
        return true;
    }

    static void send(ServerPlayer player, int token, String notice) {
        CompoundTag data = snapshot(player);
        data.m_128359_("exit_status", notice);
        Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Reply(token, data));
    }

    /**
     * True only when the dimension resolves, the position is finite, its y lies in [min build
     * height, max build height), it is inside the world border, and either the held gun is golden
     * or the dimension is not an outside one.
     */
    static boolean allowed(ServerPlayer player, String id, Vec3 pos) {
        ServerLevel level = TravelSystem.level(player.f_8924_, id);
        return level != null && TravelSystem.finite(pos) && pos.f_82480_ >= level.m_141937_()
                && pos.f_82480_ < level.m_151558_() && level.m_6857_().m_61937_(BlockPos.m_274446_(pos))
                && (BeyondGun.golden(PortalFuel.gun(player)) || !BeyondGun.outside(id));
    }

    record Request(int action, int token, String dimension, double x, double y, double z, boolean surface) {
        static void encode(Request packet, FriendlyByteBuf out) {
            // Field order must match decode. The action goes out as one byte and is read back
            // unsigned, so it arrives as 0 to 255, and run drops anything above 2.
            out.writeByte(packet.action); out.m_130130_(packet.token); out.m_130072_(packet.dimension, 256);
            out.writeDouble(packet.x); out.writeDouble(packet.y); out.writeDouble(packet.z); out.writeBoolean(packet.surface);
        }

        static Request decode(FriendlyByteBuf in) {
            return new Request(in.readUnsignedByte(), in.m_130242_(), in.m_130136_(256),
                    in.readDouble(), in.readDouble(), in.readDouble(), in.readBoolean());
        }

        /**
         * The sender is taken on the network thread, but all checks and work happen later in run,
         * on the server thread.
         */
        static void handle(Request packet, Supplier<NetworkEvent.Context> hand) {
            NetworkEvent.Context context = hand.get();
            ServerPlayer player = context.getSender();
            context.enqueueWork(() -> run(player, packet));
            context.setPacketHandled(true);
        }
    }

    static void run(ServerPlayer player, Request request) {
        // A request failing any of these checks gets no reply.
        if (player == null || !player.m_6084_() || player.m_5833_()
                || !Gallevo.holdsPortalGun(player) || Expeditions.busy(player) || request.action < 0 || request.action > 2) return;
        if (request.action == 0) {
            long now = player.f_8924_.m_129783_().m_46467_(); CompoundTag data = Expeditions.data(player);
            // Action 0 refreshes state at most once per 5 ticks; an early repeat is not answered.
            if (data.m_128454_("device_state_after") > now) return;
            data.m_128356_("device_state_after", now + 5); send(player, request.token, ""); return;
        }
        Vec3 pos = new Vec3(request.x, request.y, request.z);
        // Actions 1 and 2 both need a reachable address, so an unreachable dimension can never be
        // starred.
        if (!allowed(player, request.dimension, pos)) { send(player, request.token, "Адрес недоступен"); return; }
        CompoundTag data = Expeditions.data(player); long now = player.f_8924_.m_129783_().m_46467_();
        if (request.action == 1) {
            if (data.m_128454_("device_star_after") > now) return;
            // Toggles are limited to one per 4 ticks. The result of toggleFavorite is ignored, and
            // the reply simply shows the current list.
            data.m_128356_("device_star_after", now + 4); toggleFavorite(data, request.dimension); send(player, request.token, ""); return;
        }
        // Checks share a 60-tick cooldown, the 3 seconds of the notice at 20 ticks per second.
        // Unlike the other actions, an early check is answered.
        if (data.m_128454_("device_check_after") > now) { send(player, request.token, "Проверка доступна через 3 с"); return; }
        // The cooldown is stamped before the suppressor and citadel checks, so a refused check
        // still costs the full wait.
        data.m_128356_("device_check_after", now + 60);
        // Not null here, because allowed already resolved the same dimension.
        ServerLevel target = TravelSystem.level(player.f_8924_, request.dimension);
        if (BeyondGun.blocked(player.m_284548_(), player.m_20183_(), BeyondGun.golden(PortalFuel.gun(player)))) {
            send(player, request.token, "Заблокирован подавителем"); return;
        }
        if (request.surface && request.dimension.equals("gallevo:citadel") && !CitadelCity.ready(target)) {
            send(player, request.token, "Цитадель ещё не построена"); return;
        }
        // This interim reply reuses the token; the verdict follows as a second reply once the
        // chunk has loaded.
        send(player, request.token, "Проверяется сервером…");
        ChunkPos chunk = new ChunkPos(BlockPos.m_274446_(pos)); BlockPos ticket = BlockPos.m_274446_(pos);
        // The ticket keeps the chunk loaded during the check. The finally block below removes it
        // with identical arguments, so the two calls must change together.
        target.m_7726_().m_8387_(TicketType.f_9447_, chunk, 2, ticket);
        // The future may complete off the server thread, so its result is handed back to the
        // server with execute.
        target.m_7726_().m_8431_(chunk.f_45578_, chunk.f_45579_, ChunkStatus.f_62326_, true).whenComplete((loaded, error) ->
                player.f_8924_.execute(() -> {
                    try {
                        // The player may have disconnected, died, dropped the gun or lost access
                        // during the load. In that case no verdict is sent, but the ticket is
                        // still released.
                        if (player.f_8906_ == null || !player.m_6084_() || !Gallevo.holdsPortalGun(player)
                                || !allowed(player, request.dimension, pos)) return;
                        // A load error, a null result or an Either with no left value all count as
                        // failure.
                        if (error != null || loaded == null || loaded.left().isEmpty()) {
                            send(player, request.token, "Не удалось загрузить участок"); return;
                        }
                        // Surface mode snaps to the block centre and takes the heightmap top,
                        // ignoring the requested y. For example, x = -3.2 floors to -4 and the
                        // player stands at -3.5. Otherwise the exact y is kept and only x and z
                        // shift by half a block.
                        Vec3 standing = request.surface
                                ? new Vec3(Math.floor(request.x) + .5, target.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                (int) Math.floor(request.x), (int) Math.floor(request.z)), Math.floor(request.z) + .5)
                                : pos.m_82520_(.5, 0, .5);
                        boolean safe = TravelSystem.clear(target, standing, false) && !BeyondGun.blocked(target,
                                BlockPos.m_274446_(standing), BeyondGun.golden(PortalFuel.gun(player)));
                        send(player, request.token, safe ? "Площадка проверена ✓" : "Площадка занята / опасна");
                    } finally { target.m_7726_().m_8438_(TicketType.f_9447_, chunk, 2, ticket); }
                }));
    }

    record Reply(int token, CompoundTag data) {
        static void encode(Reply packet, FriendlyByteBuf out) { out.m_130130_(packet.token); out.m_130079_(packet.data); }
        static Reply decode(FriendlyByteBuf in) {
            int token = in.m_130242_(); CompoundTag data = in.m_130260_();
            // A missing tag decodes as an empty one, so the screen always receives a tag.
            return new Reply(token, data == null ? new CompoundTag() : data);
        }
        static void handle(Reply packet, Supplier<NetworkEvent.Context> hand) {
            NetworkEvent.Context context = hand.get();
            // The screen is reached only on the physical client, on its main thread.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PortalDeviceScreen.accept(packet.token, packet.data)));
            context.setPacketHandled(true);
        }
    }
}
