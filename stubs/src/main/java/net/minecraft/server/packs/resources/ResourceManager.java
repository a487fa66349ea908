// Plain stand-in for net.minecraft.server.packs.resources.ResourceManager of Minecraft 1.20.1, made for this project.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Resources read from the classpath: <root>/<namespace>/<path> (root "assets" for the client, "data" for the server). */
public interface ResourceManager {
    ResourceManager ASSETS_STANDIN = new Classpath("assets");
    ResourceManager DATA_STANDIN = new Classpath("data");

    Optional<Resource> m_213713_(ResourceLocation id);
    default Optional<Resource> getResource(ResourceLocation id) { return m_213713_(id); }
    default InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215507_();
    }
    default InputStream open(ResourceLocation id) throws IOException { return m_215595_(id); }
    default BufferedReader m_215597_(ResourceLocation id) throws IOException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString())).m_215508_();
    }

    final class Classpath implements ResourceManager {
        private final String root;
        Classpath(String root) { this.root = root; }
        @Override public Optional<Resource> m_213713_(ResourceLocation id) {
            URL url = Thread.currentThread().getContextClassLoader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            if (url == null) url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.m_135827_() + "/" + id.m_135815_());
            return Optional.ofNullable(url).map(Resource::new);
        }
    }
}
