// Plain stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft 1.20.1, made for this project.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/** Resources read from the classpath: <root>/<namespace>/<path> (root "assets" for the client, "data" for the server). */
public interface ResourceManager {
    ResourceManager ASSETS_STANDIN = new Classpath("assets");
    ResourceManager DATA_STANDIN = new Classpath("data");
    /** Roots (as URL text) of the mods that have no pack.mcmeta: as Forge does, their resources and data are left out. */
    Set<String> UNLOADED_STANDIN = ConcurrentHashMap.newKeySet();

    Optional<Resource> m_213713_(ResourceLocation id);
    default Optional<Resource> getResource(ResourceLocation id) { return m_213713_(id); }
    default InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215507_();
    }
    /** listResources: every file under <root>/<namespace>/<folder>/ that the filter takes, by id (namespace, folder/...). */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);
    default InputStream open(ResourceLocation id) throws IOException { return m_215595_(id); }
    default BufferedReader m_215597_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215508_();
    }

    final class Classpath implements ResourceManager {
        private final String root;
        Classpath(String root) { this.root = root; }
        @Override public Optional<Resource> m_213713_(ResourceLocation id) {
            try {
                // Returns the first loaded copy the class loader lists; Minecraft picks the copy
                // from the topmost pack in pack order.
                for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root + "/" + id.m_135827_() + "/" + id.m_135815_())))
                    if (loaded(url)) return Optional.of(new Resource(url));
            } catch (IOException e) { throw new IllegalStateException(e); }
            return Optional.empty();
        }
        private static boolean loaded(URL url) {
            return UNLOADED_STANDIN.stream().noneMatch(url.toString()::startsWith);
        }
        /** Found through the class loader that loads the mod, in each directory or jar that holds the root. */
        @Override public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
            Map<ResourceLocation, Resource> out = new TreeMap<>();
            try {
                for (URL base : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                    if (!loaded(base)) continue;
                    if (base.getProtocol().equals("jar")) {
                        JarURLConnection conn = (JarURLConnection) base.openConnection();
                        for (var e : Collections.list(conn.getJarFile().entries()))
                            if (e.getName().startsWith(root + "/") && !e.isDirectory())
                                add(out, e.getName().substring(root.length() + 1), new URL("jar:" + conn.getJarFileURL() + "!/" + e.getName()), folder, filter);
                    } else {
                        Path dir = Path.of(base.toURI());
                        try (Stream<Path> walk = Files.walk(dir)) {
                            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator)
                                add(out, dir.relativize(f).toString().replace(java.io.File.separatorChar, '/'), f.toUri().toURL(), folder, filter);
                        }
                    }
                }
            } catch (IOException | java.net.URISyntaxException e) { throw new IllegalStateException(e); }
            return out;
        }
        private static void add(Map<ResourceLocation, Resource> out, String name, URL url, String folder, Predicate<ResourceLocation> filter) {
            int slash = name.indexOf('/');
            if (slash < 0 || !name.startsWith(folder + "/", slash + 1)) return;
            // A namespace or path with characters ResourceLocation rejects throws here and ends
            // the whole listing, whereas Minecraft skips such files with a warning.
            ResourceLocation id = new ResourceLocation(name.substring(0, slash), name.substring(slash + 1));
            if (filter.test(id)) out.putIfAbsent(id, new Resource(url));
        }
    }
}
