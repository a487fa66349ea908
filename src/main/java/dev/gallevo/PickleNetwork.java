/*
 * Defines the two messages of the transformation feature on the shared channel. Toggle carries no
 * data and goes from client to server, where the sender is the player to toggle. State goes from
 * server to client and carries a player UUID and their flag. Both handlers queue their work onto
 * the main thread and mark the packet handled.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public final class PickleNetwork
{
    public static void register()
    {
        // Ids 16 and 17 must be unique on Gallevo.CHANNEL and registered the same way on both
        // sides. The direction argument limits which side may send each message.
        Gallevo.CHANNEL.registerMessage(16, Toggle.class, Toggle::encode, Toggle::decode, Toggle::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(17, State.class, State::encode, State::decode, State::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public record Toggle()
    {
        static void encode(Toggle p, FriendlyByteBuf b)
        {
        }

        static Toggle decode(FriendlyByteBuf b)
        {
            return new Toggle();
        }

        static void handle(Toggle p, Supplier<NetworkEvent.Context> s)
        {
            NetworkEvent.Context c = s.get();
            // The sender is read before work is queued; when there is no sender player, the queued
            // work does nothing.
            ServerPlayer u = c.getSender();
            c.enqueueWork(() ->
            {
                if (u != null)
                {
                    PickleSystem.toggle(u);
                }
            });
            c.setPacketHandled(true);
        }
    }

    public record State(UUID owner, boolean active)
    {
        static void encode(State p, FriendlyByteBuf b)
        {
            // decode reads the fields in this same order, UUID then boolean.
            b.m_130077_(p.owner);
            b.writeBoolean(p.active);
        }

        static State decode(FriendlyByteBuf b)
        {
            return new State(b.m_130259_(), b.readBoolean());
        }

        static void handle(State p, Supplier<NetworkEvent.Context> s)
        {
            NetworkEvent.Context c = s.get();
            // DistExecutor runs the call only on the client, so PickleClient is not referenced on
            // a dedicated server.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PickleClient.accept(p)));
            c.setPacketHandled(true);
        }
    }
}
