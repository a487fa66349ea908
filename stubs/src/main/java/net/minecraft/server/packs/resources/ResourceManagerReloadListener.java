// Plain stand-in for net.minecraft.server.packs.resources.ResourceManagerReloadListener of Minecraft 1.20.1, made for this project.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener {
    void m_6213_(ResourceManager manager);
}
