/*
 * Loads a bundled JSON file of intro dialogue on first use and returns the two strings stored
 * under a key.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class IntroLines {
    static JsonObject lines;

    public static String[] get(String key) {
        if (lines == null) {
            try (InputStream input = IntroLines.class.getResourceAsStream("/assets/gallevo/dialogue/intro_lines.json"); InputStreamReader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
                lines = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                // A missing or unparsable resource leaves an empty object cached, so every later
                // lookup returns null and loading is not retried.
                lines = new JsonObject();
            }
        }
        JsonArray array = lines.getAsJsonArray(key);
        // Reads only the first two elements; a shorter array throws on get.
        return array == null ? null : new String[] { array.get(0).getAsString(), array.get(1).getAsString() };
    }
}
