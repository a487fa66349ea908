/*
 * Finds voice lines in a bundled JSON manifest and sends the first one matching a player's role
 * and a trigger to that player, throttled by a cooldown in the player's persistent data.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class NewVoices {
    static JsonArray lines;

    /**
     * The manifest is loaded once and cached; any failure, a missing resource included, caches an
     * empty array that is never reloaded.
     */
    static JsonArray lines() {
        if (lines == null) try (InputStream in = NewVoices.class.getResourceAsStream("/assets/gallevo/dialogue/alpha4_voice_manifest.json"); InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            lines = JsonParser.parseReader(reader).getAsJsonArray();
        } catch (Exception ex) { lines = new JsonArray(); }
        return lines;
    }

    /**
     * A linear search by id that returns an empty string when nothing matches.
     */
    public static String text(String id) {
        for (JsonElement e : lines()) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("id").getAsString().equals(id)) return line.get("text").getAsString();
        }
        return "";
    }

    public static void event(ServerPlayer p, String event) {
        // Any rv_role other than morty speaks as rick.
        String speaker = p.getPersistentData().m_128461_("rv_role").equals("morty") ? "morty" : "rick";
        long now = p.f_8924_.m_129783_().m_46467_();
        CompoundTag tag = p.getPersistentData();
        // ARM_ events bypass the cooldown between voice lines
        boolean important = event.startsWith("ARM_");
        if (!important && now < tag.m_128454_("rv_newvoice_after")) return;
        for (JsonElement e : lines()) {
            JsonObject line = e.getAsJsonObject();
            if (!line.get("speaker").getAsString().equals(speaker) || !line.get("trigger").getAsString().equals(event)) continue;
            String text = line.get("text").getAsString();
            // The cooldown is the line's length plus 10, so a 40-unit line at time 1000 blocks
            // until 1050. It is set even when f_8906_ is null and nothing is sent.
            tag.m_128356_("rv_newvoice_after", now + VoiceLines.ticks(speaker, text) + 10L);
            if (p.f_8906_ != null) Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new PlayerVoices.Line(speaker, text));
            return;
        }
    }
}
