/*
 * Sends a scene number from the server to one player and starts it on the client. register binds
 * Scene as client-bound message 40; play checks the number and player, and once adds a per-player
 * flag per key.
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
import net.minecraftforge.network.PacketDistributor;

public final class WorldSceneNetwork {
    static void register() {
        Gallevo.CHANNEL.registerMessage(40, Scene.class, Scene::encode, Scene::decode, Scene::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    static void play(ServerPlayer p, int id) {
        // Out-of-range numbers, a null f_8906_ or a failed WorldsExpansion.valid drop the send
        // silently.
        if (id < 0 || id > 5 || p.f_8906_ == null || !WorldsExpansion.valid(p))
            return; Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Scene(id));
    }

    static void once(ServerPlayer p, int id, String key) {
        CompoundTag d = WorldsExpansion.data(p);
        // Flags are written before play, so they stay set even if play sends nothing.
        if (!d.m_128471_(key)) {
            d.m_128379_(key, true);
            d.m_128379_("scene_seen_" + id, true);
            play(p, id);
        }
    }

    record Scene(int id) {
        static void encode(Scene p, FriendlyByteBuf b) {
            b.m_130130_(p.id);
        }

        static Scene decode(FriendlyByteBuf b) {
            int id = b.m_130242_();
            // Repeats play's range check on the receiving side.
            if (id < 0 || id > 5) throw new IllegalArgumentException("scene ID");
            return new Scene(id);
        }

        static void handle(Scene p, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context c = supplier.get();
            // The start is queued, not run in the handler, and runs only on the client dist.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> WorldSceneClient.start(p.id)));
            c.setPacketHandled(true);
        }
    }
}
