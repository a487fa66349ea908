// Plain stand-in for net.minecraft.locale.Language of Minecraft 1.20.1, made for this project.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.packs.resources.ResourceManager;

/** The selected language (ru_ru, as the mod's UI is Russian): every assets/<ns>/lang/ru_ru.json found through the mod's class loader, loaded once. */
public class Language {
    static final String CODE = "ru_ru";
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static Language m_128107_() {
        if (instance == null) instance = load();
        return instance;
    }
    public String m_6834_(String key) { return table.getOrDefault(key, key); }
    public boolean m_6722_(String key) { return table.containsKey(key); }

    private static Language load() {
        Language l = new Language();
        ResourceManager.ASSETS_STANDIN.m_214159_("lang", id -> id.m_135815_().equals("lang/" + CODE + ".json")).values().forEach(r -> {
            // A bad file is skipped silently; Minecraft logs a warning for it.
            try (InputStream in = r.m_215507_()) { l.read(in); } catch (Exception ignored) {}
        });
        return l;
    }
    private void read(InputStream in) {
        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }
}
