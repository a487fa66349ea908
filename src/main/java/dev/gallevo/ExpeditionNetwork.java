/*
 * Defines the expedition screen's two packets, ids 13 and 14, each bound to one direction.
 * Commands from the client name an action and an id, and are passed to Expeditions.command on the
 * server thread. State packets carry a tag and an open flag to ExpeditionClient on the physical
 * client.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public final class ExpeditionNetwork {
    public static void register() {
        Gallevo.CHANNEL.registerMessage(13, Command.class, Command::encode, Command::decode, Command::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(14, State.class, State::encode, State::decode, State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Called on the client to send one command to the server.
     */
    public static void command(String action, String id) { Gallevo.CHANNEL.sendToServer(new Command(action, id)); }

    public record Command(String action, String id) {
        /**
         * The action is capped at 24 characters and the id at 32. Decode uses the same caps, so
         * the two sides must be changed together.
         */
        static void encode(Command packet, FriendlyByteBuf out) { out.m_130072_(packet.action, 24); out.m_130072_(packet.id, 32); }
        static Command decode(FriendlyByteBuf in) { return new Command(in.m_130136_(24), in.m_130136_(32)); }
        static void handle(Command packet, Supplier<NetworkEvent.Context> hand) {
            NetworkEvent.Context context = hand.get(); ServerPlayer sender = context.getSender();
            // A packet that has no sender is ignored.
            context.enqueueWork(() -> { if (sender != null) Expeditions.command(sender, packet.action, packet.id); });
            context.setPacketHandled(true);
        }
    }

    public record State(CompoundTag data, boolean open) {
        static void encode(State packet, FriendlyByteBuf out) { out.m_130079_(packet.data); out.writeBoolean(packet.open); }
        /**
         * The tag is read before the flag, mirroring encode; a null tag becomes an empty one.
         */
        static State decode(FriendlyByteBuf in) { CompoundTag data = in.m_130260_(); return new State(data == null ? new CompoundTag() : data, in.readBoolean()); }
        static void handle(State packet, Supplier<NetworkEvent.Context> hand) {
            NetworkEvent.Context context = hand.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ExpeditionClient.accept(packet.data, packet.open)));
            context.setPacketHandled(true);
        }
    }
}
