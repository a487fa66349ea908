/*
 * Plays sounds for the spoken lines of a Meeseeks on the server side. A static block registers one
 * sound event per key when the class loads. play chooses a key by testing the text for fixed
 * substrings in a set order; the first match wins. If nothing matches, it builds an "accept_" key
 * from the task number, and any number not listed maps to "repair". event looks the key up in this
 * map and plays the sound.
 */
package dev.gallevo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.registries.RegistryObject;

public final class HelperVoice {
    /**
     * Insertion-ordered map from short key to registry handle; each sound is registered under the
     * key with "meeseeks_" prepended, so "hurt" becomes "meeseeks_hurt".
     */
    static final Map<String, RegistryObject<SoundEvent>> EVENTS = new LinkedHashMap<>();
    static { for (String key : List.of("spawn", "accept_guard", "accept_harvest", "accept_collect", "accept_follow", "accept_build", "accept_attack", "accept_mine", "accept_plant", "accept_logs", "accept_repair", "complete", "cancel", "timeout", "stress", "missing", "blocked", "unknown", "hurt")) EVENTS.put(key, Gallevo.SOUNDS.register("meeseeks_" + key, () -> SoundEvent.m_262824_(Gallevo.id("meeseeks_" + key)))); }
    /**
     * Does nothing itself; calling it loads the class, which runs the static registration block.
     */
    static void init() {}
    // Picks the voice line from the spoken text; plain task acceptance falls back to the current task id.
    static void play(Meeseeks m, String text) { String key = text.contains("Я Мистер") || text.contains("Я Мисикс") ? "spawn" : text.contains("выполнена") ? "complete" : text.contains("отмен") ? "cancel" : text.contains("долгой") ? "timeout" : text.contains("Существование") ? "stress" : text.contains("запрещ") || text.contains("нельзя") ? "blocked" : text.contains("не уме") || text.contains("не понимаю") ? "unknown" : text.contains("не хватает") || text.contains("Нужны") || text.contains("Нужна") ? "missing" : "accept_" + switch (m.task()) { case 0 -> "guard"; case 1 -> "harvest"; case 2 -> "collect"; case 3 -> "follow"; case 4 -> "build"; case 5 -> "attack"; case 6 -> "mine"; case 7 -> "plant"; case 8 -> "logs"; default -> "repair"; }; event(m, key); }
    // Final lines ignore the voice cooldown; any played line starts a new 60-tick cooldown.
    static void event(Meeseeks m, String key) { if (!(m.m_9236_() instanceof ServerLevel level) || (m.f_19797_ < m.voiceAfter && !Set.of("complete", "cancel", "timeout").contains(key))) return; RegistryObject<SoundEvent> sound = EVENTS.get(key); if (sound != null) { level.m_5594_(null, m.m_20183_(), sound.get(), SoundSource.NEUTRAL, 0.8f, 1f); m.voiceAfter = m.f_19797_ + 60; } }
}
