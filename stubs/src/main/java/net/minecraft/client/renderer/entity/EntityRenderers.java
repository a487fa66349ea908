// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderers of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Registered entity renderer providers, and the renderers made from them. */
public class EntityRenderers {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) { PROVIDERS.put(type, provider); }
    public static void createAll() {
        EntityRendererProvider.Context c = new EntityRendererProvider.Context();
        PROVIDERS.forEach((type, p) -> RENDERERS.put(type, p.m_174009_(c)));
    }
}
