/*
 * Defines the single server-to-client message carrying one player's arm state and registers it on
 * the shared channel. Each State holds the owner, the arm side (0 right, otherwise left) and the
 * stage, where 0 means re-attached. handle defers the update to the work queue and then runs
 * BodyClient.accept only on the client distribution.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Клиенту нужно знать только две вещи: какая рука отсутствует и насколько
 * продвинулось восстановление.
 */
public final class BodyNetwork {
    public static void register() {
        // Index 15 must not collide with other messages on Gallevo.CHANNEL.
        Gallevo.CHANNEL.registerMessage(15, State.class, State::encode,
                State::decode, State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public record State(UUID owner, int side, int stage) {
        static void encode(State packet, FriendlyByteBuf buffer) {
            buffer.m_130077_(packet.owner);
            // side and stage travel as single bytes, so only byte-range values round-trip; decode
            // reads the fields in this same order.
            buffer.writeByte(packet.side);
            buffer.writeByte(packet.stage);
        }

        static State decode(FriendlyByteBuf buffer) {
            return new State(buffer.m_130259_(), buffer.readByte(), buffer.readByte());
        }

        static void handle(State packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> BodyClient.accept(packet)));
            context.setPacketHandled(true);
        }
    }
}
