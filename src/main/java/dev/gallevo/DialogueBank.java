/*
 * Serves dialogue lines for two speakers from JSON resources. Each speaker's file is parsed once
 * into an object that maps keys to string arrays. A key's lines are then filtered by a predicate,
 * and one of the remaining lines is drawn at random.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;

/** Contextual Rick/Morty lines; random choice that avoids repeating the last line where possible. */
public final class DialogueBank {
    /**
     * Holds one parsed object per side. A load failure caches an empty object, so that side keeps
     * returning empty strings and never retries.
     */
    private static final Map<String, JsonObject> BANKS = new HashMap<>();
    /**
     * Remembers, per side and key, the index last returned in the full array, not its position in
     * the filtered list.
     */
    private static final Map<String, Integer> LAST = new HashMap<>();

    public static String line(boolean rick, String key, RandomSource random) {
        return line(rick, key, random, line -> true);
    }

    public static String line(boolean rick, String key, RandomSource random, java.util.function.Predicate<String> eligible) {
        String side = rick ? "rick" : "morty";
        JsonObject bank = BANKS.computeIfAbsent(side, name -> {
            try (InputStream stream = DialogueBank.class.getResourceAsStream("/assets/gallevo/dialogue/" + name + ".json");
                 InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception exception) {
                return new JsonObject();
            }
        });
        JsonArray lines = bank.getAsJsonArray(key);
        // An empty string means the key is absent, has no lines, or has no eligible line.
        if (lines == null || lines.isEmpty()) return "";
        String cacheKey = side + ":" + key;
        java.util.List<Integer> valid = new java.util.ArrayList<>();
        for (int i = 0; i < lines.size(); i++) if (eligible.test(lines.get(i).getAsString())) valid.add(i);
        if (valid.isEmpty()) return "";
        int choice = random.m_188503_(valid.size());
        // A repeat is avoided by stepping once to the next valid entry. For example, with valid
        // indices [0, 2, 5] and last 2, a draw of 1 becomes 2, giving index 5.
        if (valid.size() > 1 && valid.get(choice).intValue() == LAST.getOrDefault(cacheKey, -1)) choice = (choice + 1) % valid.size();
        int index = valid.get(choice);
        LAST.put(cacheKey, index);
        return lines.get(index).getAsString();
    }
}
