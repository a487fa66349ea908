/*
 * Sends a spoken line only to a player whose stored role is morty when a game event fires, and
 * plays it on that player's client. event checks the role and a per-player deadline kept in the
 * player's persistent data, picks a line, pushes the deadline past the line's length and sends a
 * Line packet. register must run first so the channel knows message id 10 as a server-to-client
 * message.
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

/**
 * Voice lines for a player in the Morty role. The line is sent only to
 * that player.
 */
public final class PlayerVoices {
    public static void register() {
        Gallevo.CHANNEL.registerMessage(10, Line.class, Line::encode,
                Line::decode, Line::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void event(ServerPlayer player, String event) {
        if (!player.getPersistentData().m_128461_("rv_role").equals("morty")) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        CompoundTag n = player.getPersistentData();

        // One line at a time, except the shield_empty line, which always plays.
        if (!event.equals("shield_empty") && now < n.m_128454_("rv_self_voice_until")) {
            return;
        }

        String text = StoryDialogue.line("morty", event, player.m_217043_());

        // An empty pick returns before the deadline is written, so no silent gap is imposed.
        if (text.isEmpty()) {
            return;
        }

        // The next line may start ten ticks after this one ends, e.g. now 1000 and a 60-tick line
        // give 1070.
        n.m_128356_("rv_self_voice_until", now + VoiceLines.ticks("morty", text) + 10L);
        Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(
                () -> player), new Line("morty", text));
    }

    public record Line(String speaker, String text) {
        static void encode(Line p, FriendlyByteBuf b) {
            // Field order and the length caps of 16 and 512 must match decode.
            b.m_130072_(p.speaker, 16);
            b.m_130072_(p.text, 512);
        }

        static Line decode(FriendlyByteBuf b) {
            return new Line(b.m_130136_(16), b.m_130136_(512));
        }

        static void handle(Line p, Supplier<NetworkEvent.Context> s) {
            var c = s.get();
            // Playback is moved onto the main thread and runs only on the client.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                    Dist.CLIENT, () -> () -> ClientVoices.playerLine(p.speaker, p.text)));
            c.setPacketHandled(true);
        }
    }
}
