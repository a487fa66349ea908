// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Renders an entity: holds the shadow size; draws nothing. m_5478_ and getTextureLocation lead to each other's body. */
public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    private final Font font;
    protected float f_114477_;
    protected float f_114478_ = 1;

    protected EntityRenderer(EntityRendererProvider.Context context) { f_114476_ = context.m_174022_(); font = context.m_174028_(); }
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {}
    public ResourceLocation m_5478_(T entity) { return getTextureLocation(entity); }
    public ResourceLocation getTextureLocation(T entity) { return null; }
    public Font m_114481_() { return font; }
    protected boolean m_6512_(T entity) { return entity.m_8077_(); }
    public float standInShadowRadius() { return f_114477_; }
}
