// Plain stand-in for net.minecraftforge.network.simple.SimpleChannel of Forge 47, made for this project.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Messages go through their encoder into a FriendlyByteBuf, are decoded back and handed to their handler at once:
 * sendToServer as PLAY_TO_SERVER with the server's (only) player as sender; send(target, msg) as PLAY_TO_CLIENT
 * (a reply sent while the server handles the client's message waits for the client's next tick).
 */
public class SimpleChannel {
    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}
    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on channel " + name);
        Codec<M> c = new Codec<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, c); byType.put(messageType, c);
    }
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void sendToServer(M message) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = null;
        // The sender is the server's first listed player; Forge gives the player whose connection
        // carried the message.
        if (server != null) { List<ServerPlayer> players = server.m_6846_().m_11314_(); if (!players.isEmpty()) sender = players.get(0); }
        var view = net.minecraft.world.entity.Entity.standInClientView;
        net.minecraft.world.entity.Entity.standInClientView = null;
        fromClient++;
        try { deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender)); }
        finally { fromClient--; net.minecraft.world.entity.Entity.standInClientView = view; }
    }
    /**
     * The target is ignored and the message is handled once; Forge sends it to every player the
     * target selects.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (fromClient > 0) REPLIES.add(() -> deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null)));
        else deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
    }
    private static int fromClient;
    private static final List<Runnable> REPLIES = new ArrayList<>();
    /** The client's tick hands on the replies queued since the last one. */
    public static void standInDeliverReplies() {
        List<Runnable> due = new ArrayList<>(REPLIES); REPLIES.clear(); due.forEach(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Codec<M> codec = null;
        for (Class<?> c = message.getClass(); c != null && codec == null; c = c.getSuperclass()) codec = (Codec<M>) byType.get(c);
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        if (codec.direction().isPresent() && codec.direction().get() != context.getDirection()) {
            System.err.println("Dropped " + codec.type().getSimpleName() + " on channel " + name + ": registered " + codec.direction().get() + ", sent " + context.getDirection());
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encoder().accept(message, buf);
        M decoded = codec.decoder().apply(buf);
        // The handler runs at once on the sending thread; Forge calls it on the receiving side's
        // network thread.
        codec.handler().accept(decoded, () -> context);
    }
}
