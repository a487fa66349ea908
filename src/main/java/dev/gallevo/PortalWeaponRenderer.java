/*
 * Renders the animated portal gun with GeckoLib. The model picks golden or regular geometry,
 * texture and animation by the golden marker type. Before the main pass, a "liquid" bone is scaled
 * to the stack's fuel. A layer then redraws the model with a glowmask texture. In first person, a
 * hands model is drawn afterwards, tinted by the local player's role.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

@OnlyIn(Dist.CLIENT)
public final class PortalWeaponRenderer extends GeoItemRenderer<AnimatedPortalGun> {
    public PortalWeaponRenderer() {
        super(new Model());
        // The emissive layer runs after the base model and reuses the bone state set in preRender.
        addRenderLayer(new EmissiveLayer(this));
    }

    @Override
    public void preRender(PoseStack pose, AnimatedPortalGun animatable, BakedGeoModel model,
                           MultiBufferSource source, VertexConsumer consumer, boolean reRender,
                           float partialTick, int light, int overlay, float red, float green, float blue, float alpha) {
        // Bones are adjusted only on the first pass, so the glowmask re-render draws the same fuel
        // level.
        if (!reRender) {
            // Fuel is divided by 24: 12 gives scale 0.5, and 0 hides the bone and its children.
            float level = PortalFuel.amount(getCurrentItemStack()) / 24.0F;
            getGeoModel().getBone("liquid").ifPresent(bone -> {
                bone.setHidden(level <= 0.0F);
                bone.setChildrenHidden(level <= 0.0F);
                // The 0.001 floor keeps the scale from reaching zero.
                bone.setScaleY(Math.max(0.001F, level));
            });
        }
        // Calling super after the bone changes lets this frame use them.
        super.preRender(pose, animatable, model, source, consumer, reRender, partialTick,
                light, overlay, red, green, blue, alpha);
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext mode, PoseStack pose,
                           MultiBufferSource source, int light, int overlay) {
        // The gun is drawn first, and the hands overlay follows on top of it.
        super.m_108829_(stack, mode, pose, source, light, overlay);
        // Hands are drawn only while GunRenderer.FIRST_PERSON is set.
        if (GunRenderer.FIRST_PERSON) {
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            // Without a local player or a role entry, the role defaults to "rick".
            String role = local == null ? "rick" : Gallevo.CLIENT_ROLES.getOrDefault(local.m_20148_(), "rick");
            // Push and pop limit the 0.31 z shift to the hands.
            pose.m_85836_();
            pose.m_85837_(0.0D, 0.0D, 0.31D);
            // The "morty" role gets a yellow tint, and every other role a near-white one.
            GunRenderer.draw("hands", pose, source, light, 0.0F,
                    "morty".equals(role) ? new float[]{0.96F, 0.83F, 0.2F}
                            : new float[]{0.9F, 0.94F, 0.95F});
            pose.m_85849_();
        }
    }

    /**
     * Draws a second pass of the whole model with a glowmask texture.
     */
    private static final class EmissiveLayer extends GeoRenderLayer<AnimatedPortalGun> {
        private static final ResourceLocation RICK = Gallevo.id("textures/item/portal_gun_glowmask.png");
        private static final ResourceLocation GOLD = Gallevo.id("textures/item/evil_morty_portal_gun_glowmask.png");

        EmissiveLayer(PortalWeaponRenderer renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack pose, AnimatedPortalGun animatable, BakedGeoModel model,
                           RenderType unused, MultiBufferSource source, VertexConsumer unusedConsumer,
                           float partialTick, int fullBright, int overlay) {
            // The glowmask is chosen by the golden marker type, and the passed render type and
            // consumer are ignored.
            RenderType emissive = RenderType.m_110458_(animatable instanceof BeyondGun.Golden ? GOLD : RICK);
            // The re-render uses a fixed packed light constant, the default overlay and white at
            // full alpha, instead of the incoming light.
            getRenderer().reRender(model, pose, source, animatable, emissive, source.m_6299_(emissive),
                    partialTick, 15728640, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Every resource choice depends only on whether the gun is a BeyondGun.Golden.
     */
    private static final class Model extends GeoModel<AnimatedPortalGun> {
        private static final ResourceLocation RICK_MODEL = Gallevo.id("geo/item/portal_gun.geo.json");
        private static final ResourceLocation GOLD_MODEL = Gallevo.id("geo/item/evil_morty_portal_gun.geo.json");
        private static final ResourceLocation RICK_TEXTURE = Gallevo.id("textures/item/portal_gun.png");
        private static final ResourceLocation GOLD_TEXTURE = Gallevo.id("textures/item/evil_morty_portal_gun.png");
        private static final ResourceLocation RICK_ANIMATION = Gallevo.id("animations/item/portal_gun.animation.json");
        private static final ResourceLocation GOLD_ANIMATION = Gallevo.id("animations/item/evil_morty_portal_gun.animation.json");

        private boolean golden(AnimatedPortalGun gun) {
            return gun instanceof BeyondGun.Golden;
        }

        @Override
        public ResourceLocation getModelResource(AnimatedPortalGun animatable) {
            return golden(animatable) ? GOLD_MODEL : RICK_MODEL;
        }

        @Override
        public ResourceLocation getTextureResource(AnimatedPortalGun animatable) {
            return golden(animatable) ? GOLD_TEXTURE : RICK_TEXTURE;
        }

        @Override
        public ResourceLocation getAnimationResource(AnimatedPortalGun animatable) {
            return golden(animatable) ? GOLD_ANIMATION : RICK_ANIMATION;
        }

        /**
         * The base texture uses the same render type factory as the glowmask layer.
         */
        @Override
        public RenderType getRenderType(AnimatedPortalGun animatable, ResourceLocation texture) {
            return RenderType.m_110458_(texture);
        }

        @Override
        public void applyMolangQueries(AnimatedPortalGun animatable, double time) {
            // Molang queries run only when a client level exists, so rendering the item with no
            // world loaded skips them.
            if (Minecraft.m_91087_().f_91073_ != null) super.applyMolangQueries(animatable, time);
        }
    }
}
