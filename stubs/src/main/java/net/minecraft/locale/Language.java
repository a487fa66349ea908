// Plain stand-in for net.minecraft.locale.Language of Minecraft 1.20.1, made for this project.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** The selected language (ru_ru, as the mod's UI is Russian): every assets/<ns>/lang/ru_ru.json on the class path, loaded once. */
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
        String suffix = "/lang/" + CODE + ".json";
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File f = new File(entry);
            try {
                File[] spaces = new File(f, "assets").listFiles(File::isDirectory);
                if (spaces != null) for (File ns : spaces) {
                    File lang = new File(ns, suffix.substring(1));
                    if (lang.isFile()) try (InputStream in = Files.newInputStream(lang.toPath())) { l.read(in); }
                }
                if (f.isFile() && entry.endsWith(".jar")) try (JarFile jar = new JarFile(f)) {
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        JarEntry e = en.nextElement();
                        if (e.getName().startsWith("assets/") && e.getName().endsWith(suffix) && e.getName().split("/").length == 4)
                            try (InputStream in = jar.getInputStream(e)) { l.read(in); }
                    }
                }
            } catch (Exception ignored) {}
        }
        return l;
    }
    private void read(InputStream in) {
        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }
}
