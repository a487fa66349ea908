/*
 * Renders GeckoLib-animated characters whose model, texture and animation files are all chosen per
 * entity by asset(), so one renderer serves both companion and broker entities. The constructor
 * adds a layer that puts the entity's item only on the right_wrist bone. The render method skips
 * drawing entirely while StoryClient.active is set, scales small() characters down, and for a
 * MortyCompanion with a non-empty line draws that line as wrapped text above the head. Model turns
 * the head from entity model data, then adds brow, hair and coat motion on top of the stock
 * animations.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public final class CharacterGeoRenderer<T extends LivingEntity & GeoEntity> extends GeoEntityRenderer<T> {
    public CharacterGeoRenderer(EntityRendererProvider.Context c) {
        super(c, new Model<>());
        f_114477_ = 0.35F;
        addRenderLayer(new BlockAndItemGeoLayer<>(this) {
            @Override
            protected ItemStack getStackForBone(GeoBone bone, T a) {
                // Only the bone named right_wrist receives a stack from the entity; every other
                // bone gets ItemStack.f_41583_, so no other bone carries an item.
                return bone.getName().equals("right_wrist") ? a.m_21205_() : ItemStack.f_41583_;
            }

            @Override
            protected ItemDisplayContext getTransformTypeForStack(GeoBone b, ItemStack s, T a) {
                // Every stack uses the third-person right-hand transform, which matches the single
                // right_wrist bone that can hold one.
                return ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
            }

            @Override
            protected void renderStackForBone(PoseStack p, GeoBone b, ItemStack s, T a, MultiBufferSource bs, float t, int l, int o) {
                // The -90 degree turn about Axis.f_252529_ and the small offset re-aim the item
                // relative to the wrist bone before the default layer draws it, and they stay
                // inside the stack calls that open and close this block.
                p.m_85836_();
                p.m_252781_(Axis.f_252529_.m_252977_(-90));
                p.m_85837_(0, 0.08, -0.08);
                super.renderStackForBone(p, b, s, a, bs, t, l, o);
                p.m_85849_();
            }
        });
    }

    @Override
    public void m_7392_(T e, float y, float t, PoseStack p, MultiBufferSource bs, int l) {
        // While StoryClient.active is set, nothing is drawn for the entity, including its speech
        // text.
        if (StoryClient.active) return;
        // The scale is set before every draw, so a small entity's 0.86 does not carry over to the
        // next full-size one, which resets it to 1.
        float s = small(e) ? 0.86F : 1;
        withScale(s);
        super.m_7392_(e, y, t, p, bs, l);
        // Speech text needs a MortyCompanion, a non-empty line and an f_114476_ distance value
        // under 576.
        if (e instanceof MortyCompanion m && !m.line().isEmpty() && f_114476_.m_114471_(e) < 576) {
            Font font = Minecraft.m_91087_().f_91062_;
            var lines = font.m_92923_(Component.m_237113_(m.line()), 160);
            p.m_85836_();
            p.m_85837_(0, e.m_20206_() + 0.48, 0);
            p.m_252781_(f_114476_.m_253208_());
            p.m_85841_(-0.023F, -0.023F, 0.023F);
            // Each row is centred by subtracting half its width, and rows stack upward from the
            // anchor: with 3 rows, i = 0, 1, 2 gives y = -22, -11, 0, so the last row sits at the
            // anchor and earlier rows rise above it.
            for (int i = 0; i < lines.size(); i++)
                font.m_168645_(lines.get(i), -font.m_92724_(lines.get(i)) / 2f, (i - lines.size() + 1) * 11,
                        0xFFF6F1DC, 0xFF172124, p.m_85850_().m_252922_(), bs, 15728880);
            p.m_85849_();
        }
    }

    @Override
    protected float getDeathMaxRotation(T e) {
        // Returning 0 keeps the base renderer from tipping a dying character over.
        return 0;
    }

    /**
     * All three resource paths come from asset(), so each variant gets matching geo, texture and
     * animation files; for example, a CitadelBroker of kind 14 loads geo/citizen_2.geo.json.
     */
    static class Model<T extends LivingEntity & GeoEntity> extends GeoModel<T> {
        @Override
        public ResourceLocation getModelResource(T e) {
            return Gallevo.id("geo/" + asset(e) + ".geo.json");
        }

        @Override
        public ResourceLocation getTextureResource(T e) {
            return Gallevo.id("textures/entity/" + asset(e) + ".png");
        }

        @Override
        public ResourceLocation getAnimationResource(T e) {
            return Gallevo.id("animations/" + asset(e) + ".animation.json");
        }

        @Override
        public void setCustomAnimations(T e, long id, AnimationState<T> s) {
            super.setCustomAnimations(e, id, s);
            // Head pitch and yaw arrive in degrees and are converted to radians; when no model
            // data is attached, the head keeps its animated rotation.
            EntityModelData h = s.getData(DataTickets.ENTITY_MODEL_DATA);
            if (h != null) getBone("head").ifPresent(b -> {
                b.setRotX(h.headPitch() * (float) Math.PI / 180);
                b.setRotY(h.netHeadYaw() * (float) Math.PI / 180);
            });
            // Dead entities still turn their head but get no brow, hair or coat motion.
            if (e.m_21224_()) return;
            // Adding the partial tick to the tick count keeps the sine motion smooth between
            // ticks.
            float t = e.f_19797_ + s.getPartialTick();
            // Each brow is set from its initial snapshot rather than from its current value, so
            // offsets never pile up across frames. While e.f_20916_ is positive, the brows tilt
            // 0.13 rad in opposite directions; otherwise a talking character wiggles them by up to
            // 0.045 rad and a silent one rests.
            for (String side : List.of("left", "right"))
                getBone(side + "_brow").ifPresent(b -> b.setRotZ(b.getInitialSnapshot().getRotZ()
                        + (e.f_20916_ > 0 ? (side.equals("left") ? -0.13F : 0.13F)
                        : CharacterAnimations.talk(e) ? 0.045F * (float) Math.sin(t * 0.2) : 0)));
            // Hair and coat_back swing slightly out of step, with periods of about 63 and 57 ticks
            // (2π/0.1 and 2π/0.11).
            getBone("hair").ifPresent(b -> b.setRotX(b.getInitialSnapshot().getRotX() + 0.012F * (float) Math.sin(t * 0.1)));
            getBone("coat_back").ifPresent(b -> b.setRotX(b.getInitialSnapshot().getRotX() + 0.018F * (float) Math.sin(t * 0.11)));
        }
    }

    /**
     * Brokers wrap their kind with floorMod, so kind 13 and kind -11 both give citizen_1. An
     * evil_morty special overrides the kind, and any other entity falls back to morty.
     */
    static String asset(LivingEntity e) {
        if (e instanceof MortyCompanion m) return m.isRick() ? "rick" : "morty";
        if (e instanceof CitadelBroker b) return b.special().equals("evil_morty") ? "evil_morty"
                : "citizen_" + Math.floorMod(b.kind(), 12);
        return "morty";
    }

    /**
     * The broker's kind is compared before any wrapping, so kind 14 draws citizen_2 yet counts as
     * small.
     */
    static boolean small(LivingEntity e) {
        return e instanceof MortyCompanion m ? !m.isRick()
                : e instanceof CitadelBroker b && (b.special().equals("evil_morty") || b.kind() >= 6);
    }
}
