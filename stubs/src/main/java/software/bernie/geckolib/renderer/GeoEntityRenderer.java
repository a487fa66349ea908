// Plain stand-in for software.bernie.geckolib.renderer.GeoEntityRenderer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Runs the entity's animation controllers and the model's custom animations on render; draws nothing. */
public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;
    protected float scaleWidth = 1, scaleHeight = 1;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) { super(context); this.model = model; }
    @Override public GeoModel<T> getGeoModel() { return model; }
    @Override public T getAnimatable() { return animatable; }
    public GeoEntityRenderer<T> addRenderLayer(GeoRenderLayer<T> layer) { renderLayers.add(layer); return this; }
    public GeoEntityRenderer<T> withScale(float scale) { scaleWidth = scaleHeight = scale; return this; }
    protected float getDeathMaxRotation(T animatable) { return 90; }
    @Override public ResourceLocation m_5478_(T entity) { return model.getTextureResource(entity); }

    @Override public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        animatable = entity;
        long id = entity.m_19879_();
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(id);
        float headYaw = entity instanceof LivingEntity le ? le.f_20885_ - le.f_20883_ : 0;
        // Limb swing and limb swing amount are fixed at 0 in this stub, whereas GeckoLib fills
        // them from the entity's walk animation.
        AnimationState<T> state = new AnimationState<>(entity, 0, 0, partialTick, entity.m_20184_().m_165925_() > 1.0E-6);
        // The child flag is always false and head yaw is taken from raw, uninterpolated rotations,
        // unlike GeckoLib.
        state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(entity.m_20159_(), false, headYaw, entity.m_146909_()));
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(entity));
        manager.standInHandle(state);
        model.standInQueue(entity, manager);
        model.setCustomAnimations(entity, id, state);
        RenderType type = model.getRenderType(entity, m_5478_(entity));
        VertexConsumer buffer = buffers.m_6299_(type);
        pose.m_85836_();
        pose.m_85841_(scaleWidth, scaleHeight, scaleWidth);
        // Only preRender and the layers run, so no bone is ever drawn, whereas GeckoLib renders
        // the whole baked model.
        preRender(pose, entity, baked, buffers, buffer, false, partialTick, light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        for (GeoRenderLayer<T> layer : renderLayers) layer.render(pose, entity, baked, type, buffers, buffer, partialTick, light, OverlayTexture.f_118083_);
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }
}
