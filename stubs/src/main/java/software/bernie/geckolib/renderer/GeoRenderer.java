// Plain stand-in for software.bernie.geckolib.renderer.GeoRenderer of GeckoLib 4, made for this project.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/** Renders a GeoModel: here preRender and reRender draw nothing. */
public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();
    T getAnimatable();
    default void preRender(PoseStack pose, T animatable, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender,
                           float partialTick, int light, int overlay, float red, float green, float blue, float alpha) {}
    default void reRender(BakedGeoModel model, PoseStack pose, MultiBufferSource buffers, T animatable, RenderType renderType, VertexConsumer buffer,
                          float partialTick, int light, int overlay, float red, float green, float blue, float alpha) {
        pose.m_85836_();
        // GeckoLib goes on to call actuallyRender and postRender before popping the pose, but this
        // stub only runs preRender, so a re-render draws nothing here.
        preRender(pose, animatable, model, buffers, buffer, true, partialTick, light, overlay, red, green, blue, alpha);
        pose.m_85849_();
    }
}
