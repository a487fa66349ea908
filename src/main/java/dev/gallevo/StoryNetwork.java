/*
 * Defines two messages on Gallevo.CHANNEL. Command carries an action string from a client to the
 * server, and State carries a CompoundTag from the server to the client. Both handlers queue their
 * work with enqueueWork and then mark the packet handled. register has to run before either
 * message is sent.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

public class StoryNetwork {
    public static void register() {
        // Ids 11 and 12 tell the messages apart on this channel, and each message may travel in
        // only one direction.
        Gallevo.CHANNEL.registerMessage(11, Command.class, Command::encode, Command::decode, Command::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        Gallevo.CHANNEL.registerMessage(12, State.class, State::encode, State::decode, State::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
    /**
     * The action string is limited to 24 characters both when written and when read.
     * StoryDirector.command receives the action only when there is a sender and the action is one
     * of the five listed; anything else is ignored.
     */
    public record Command(String action) { static void encode(Command message, FriendlyByteBuf buffer) { buffer.m_130072_(message.action, 24); } static Command decode(FriendlyByteBuf buffer) { return new Command(buffer.m_130136_(24)); } static void handle(Command message, Supplier<NetworkEvent.Context> supplier) { var context=supplier.get(); var sender=context.getSender(); context.enqueueWork(()->{ if(sender!=null && Set.of("start","decline","skip","journal","ready").contains(message.action)) StoryDirector.command(sender,message.action);}); context.setPacketHandled(true); } }
    /**
     * A null tag read from the buffer becomes an empty CompoundTag, so StoryClient.accept never
     * gets null. DistExecutor runs that call only on the client side.
     */
    public record State(CompoundTag n) { static void encode(State message, FriendlyByteBuf buffer) { buffer.m_130079_(message.n); } static State decode(FriendlyByteBuf buffer) { var tag=buffer.m_130260_(); return new State(tag==null?new CompoundTag():tag); } static void handle(State message, Supplier<NetworkEvent.Context> supplier) { var context=supplier.get(); context.enqueueWork(()-> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->StoryClient.accept(message.n))); context.setPacketHandled(true); } }
}
