// Plain stand-in for net.minecraft.client.renderer.RenderType of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** Names a kind of drawing and its texture. */
public class RenderType {
    private final String name; private final ResourceLocation texture;
    RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }
    public static RenderType m_110458_(ResourceLocation t) { return new RenderType("entity_cutout_no_cull", t); }
    public static RenderType m_110473_(ResourceLocation t) { return new RenderType("entity_translucent", t); }
    public static RenderType entityTranslucent(ResourceLocation t) { return m_110473_(t); }
    public ResourceLocation standInTexture() { return texture; }
    @Override public String toString() { return name + "[" + texture + "]"; }
}
