/*
 * Picks a random dialogue line for a speaker and event. Each speaker's JSON is loaded once from
 * the classpath and cached, and an event name maps to an array of strings.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;

public final class StoryDialogue {

    /**
     * Keyed by speaker, holding the parsed object or an empty one after a failed load.
     */
    static Map<String, JsonObject> cache = new HashMap<>();

    static JsonObject data(String speaker) {
        // A missing or broken resource is cached as an empty object.
        return cache.computeIfAbsent(speaker, key -> {
            // For example, the speaker "rick" reads /assets/gallevo/dialogue/story_rick.json. A
            // missing resource gives a null stream, which makes the reader constructor throw into
            // the catch.
            try (InputStream input = StoryDialogue.class
                    .getResourceAsStream("/assets/gallevo/dialogue/story_"
                            + key + ".json");
                    InputStreamReader reader = new InputStreamReader(input,
                            StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception exception) {
                return new JsonObject();
            }
        });
    }

    /**
     * Returns an empty string when the event key is absent or its array is empty. Otherwise the
     * index comes from m_188503_ with the array size.
     */
    public static String line(String speaker, String event, RandomSource random) {
        JsonArray lines = data(speaker).getAsJsonArray(event);

        return lines == null || lines.isEmpty() ? ""
                : lines.get(random.m_188503_(lines.size())).getAsString();
    }
}
