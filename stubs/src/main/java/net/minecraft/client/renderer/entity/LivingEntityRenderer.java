// Plain stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

/** Holds its model and layers; render poses the model and asks each layer, drawing nothing itself. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadow) { super(context); f_115290_ = model; f_114477_ = shadow; }
    @Override public M m_7200_() { return f_115290_; }
    protected final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }
    protected final boolean addLayer(RenderLayer<T, M> layer) { return m_115326_(layer); }
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {}
    /**
     * This is empty here, while the game's version turns the pose by body yaw.
     */
    protected void m_7523_(T entity, PoseStack pose, float age, float yaw, float partialTick) {}
    @Override protected boolean m_6512_(T entity) { return super.m_6512_(entity); }

    @Override public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        float age = entity.f_19797_ + partialTick;
        m_7523_(entity, pose, age, yaw, partialTick);
        m_7546_(entity, pose, partialTick);
        // Limb swing, its amount and head yaw go in as 0 here, and the game's flip, scale and
        // model draw are left out.
        f_115290_.m_6973_(entity, 0, 0, age, 0, entity.m_146909_());
        for (RenderLayer<T, M> layer : f_115291_) layer.m_6494_(pose, buffers, light, entity, 0, 0, partialTick, age, 0, entity.m_146909_());
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
