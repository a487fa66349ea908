/*
 * Registers the skimmer renderer on the client mod bus and draws each skimmer through GunRenderer
 * as a bobbing model turned by the entity's yaw. Skimmers with the "observer" flag in their
 * persistent data get the observer model instead.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class BeyondRendering {
    private BeyondRendering() {}

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BeyondWorlds.SKIMMER.get(), SkimmerRenderer::new);
    }

    static class SkimmerRenderer extends EntityRenderer<BeyondSkimmer> {
        SkimmerRenderer(EntityRendererProvider.Context context) {
            super(context); f_114477_ = .35f;
        }

        @Override public ResourceLocation m_5478_(BeyondSkimmer entity) {
            return Gallevo.id("textures/mesh/amber_skimmer.png");
        }

        @Override public void m_7392_(BeyondSkimmer entity, float yaw, float pt,
                PoseStack poseStack, MultiBufferSource buffers, int light) {
            poseStack.m_85836_();
            // Lifts the model by 0.35 plus 0.05·sin((ticks + partial tick)·0.08), so it bobs
            // between 0.30 and 0.40. One cycle takes about 2π/0.08 ≈ 78.5 ticks. The partial tick
            // smooths the motion between ticks.
            poseStack.m_85837_(0, .35 + Math.sin(
                    (entity.f_19797_ + pt) * .08) * .05, 0);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            // This translate comes after the rotation, so the model turns about its point (0.5,
            // 0.5, 0.5) rather than its corner.
            poseStack.m_85837_(-.5, -.5, -.5);
            GunRenderer.draw(entity.getPersistentData().m_128471_("observer")
                    ? "observer_drone" : "amber_skimmer", poseStack, buffers, light, 0f, null);
            // Pops the matching push before super, so the parent renderer gets the untouched pose.
            poseStack.m_85849_();
            super.m_7392_(entity, yaw, pt, poseStack, buffers, light);
        }
    }
}
