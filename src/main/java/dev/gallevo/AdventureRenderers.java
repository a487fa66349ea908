/*
 * Registers client renderers on the mod bus: the saucer gets its own renderer, and both NPC types
 * get a CharacterGeoRenderer. SaucerRenderer builds the hull, workshop modules and a hinged canopy
 * from GunRenderer mesh faces. HeldWeaponLayer and MortyRenderer draw a character model, the item
 * in its main hand, and a wrapped speech line above its head.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AdventureRenderers {
    @SubscribeEvent public static void register(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(Gallevo.SAUCER.get(), SaucerRenderer::new);
        e.registerEntityRenderer(Gallevo.MORTY_NPC.get(), c -> new CharacterGeoRenderer<>(c));
        e.registerEntityRenderer(Gallevo.RICK_NPC.get(), c -> new CharacterGeoRenderer<>(c));
    }

    static class SaucerRenderer extends EntityRenderer<Saucer> {
        /**
         * Sets the shadow radius to 3.5 blocks to match the large hull.
         */
        SaucerRenderer(EntityRendererProvider.Context c) { super(c); f_114477_ = 3.5F; }
        @Override public ResourceLocation m_5478_(Saucer e) { return Gallevo.id("textures/mesh/saucer_hull.png"); }
        void draw(String name, PoseStack ps, MultiBufferSource buffers, int light, boolean glass, boolean lamps, boolean open) {
            // Glass meshes use the first render type and all others the second, each with a
            // texture named after the mesh.
            VertexConsumer consumer = buffers.m_6299_(glass ? RenderType.m_110473_(Gallevo.id("textures/mesh/" + name + ".png")) : RenderType.m_110458_(Gallevo.id("textures/mesh/" + name + ".png")));
            for (GunRenderer.Face f : GunRenderer.mesh(name)) {
                // When the lamps are on, the headlight lens gets a fixed packed light, so it looks
                // lit in any surroundings.
                int packed = lamps && f.part().equals("headlight_lens") ? 0xD000D0 : light;
                // Sinks the light switch by 0.035 blocks while the lamps are on, and the canopy
                // button while the canopy is closed.
                float press = (f.part().equals("light_switch") && lamps || f.part().equals("canopy_button") && !open) ? -0.035F : 0;
                // Mesh vertices are in pixels and are divided by 16 to get blocks. Glass is drawn
                // at alpha 0.13.
                for (int i = 0; i < 4; i++) consumer.m_252986_(ps.m_85850_().m_252922_(), f.v()[i][0] / 16F, f.v()[i][1] / 16F + press, f.v()[i][2] / 16F).m_85950_(1, 1, 1, glass ? .13F : 1).m_7421_(f.uvU(), f.uvV()).m_86008_(OverlayTexture.f_118083_).m_85969_(packed).m_252939_(ps.m_85850_().m_252943_(), f.normal()[0], f.normal()[1], f.normal()[2]).m_5752_();
            }
        }
        @Override public void m_7392_(Saucer e, float yaw, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
            ps.m_85836_();
            ps.m_85837_(0, .5D, 0);
            // Spins the saucer by its yaw, interpolated between the previous and current frame.
            ps.m_252781_(Axis.f_252436_.m_252977_(-Mth.m_14189_(partial, e.f_19859_, e.m_146908_())));
            draw("saucer_hull", ps, buffers, light, false, e.lights(), e.canopyOpen());
            WorkshopClient.drawModules(e, partial, ps, buffers, light);
            // The canopy pivots on a hinge at (0, 1, -2). The code moves to the hinge, rotates by
            // up to -67.5 degrees scaled by the interpolated open amount, and moves back. For
            // example, open = 0.5 gives -33.75 degrees.
            float open = Mth.m_14179_(partial, e.canopyOld, e.canopyAmount);
            ps.m_85836_();
            ps.m_252880_(0, 1, -2);
            ps.m_252781_(Axis.f_252529_.m_252977_(-67.5F * open));
            ps.m_252880_(0, -1, 2);
            draw("saucer_frame", ps, buffers, light, false, false, e.canopyOpen());
            draw("saucer_glass", ps, buffers, light, true, false, e.canopyOpen());
            // These two pops match the pushes made before the hull and before the canopy.
            ps.m_85849_(); ps.m_85849_();
            super.m_7392_(e, yaw, partial, ps, buffers, light);
        }
    }

    static class HeldWeaponLayer<T extends MortyCompanion> extends RenderLayer<T, CharacterModel<T>> {
        HeldWeaponLayer(RenderLayerParent<T, CharacterModel<T>> parent) { super(parent); }
        @Override public void m_6494_(PoseStack ps, MultiBufferSource buffers, int light, T e, float limb, float amount, float partial, float age, float yaw, float pitch) {
            // Nothing is drawn when the main hand is empty.
            if (e.m_21205_().m_41619_()) return;
            CharacterModel<T> model = m_117386_();
            ps.m_85836_();
            // Applies the arm, elbow and wrist transforms in order, so the item follows the
            // animated forearm.
            model.f_102811_.m_104299_(ps); model.bones.get("right_elbow").m_104299_(ps); model.bones.get("right_wrist").m_104299_(ps);
            ps.m_252781_(Axis.f_252529_.m_252977_(-90)); ps.m_252781_(Axis.f_252436_.m_252977_(180));
            ps.m_85837_(0, .125D, -.0625D);
            Minecraft.m_91087_().m_91291_().m_269491_(e, e.m_21205_(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, ps, buffers, e.m_9236_(), light, OverlayTexture.f_118083_, e.m_19879_());
            ps.m_85849_();
        }
    }

    static class MortyRenderer<T extends MortyCompanion> extends MobRenderer<T, CharacterModel<T>> {
        final boolean rick;
        MortyRenderer(EntityRendererProvider.Context c, boolean rick) {
            super(c, new CharacterModel<>(c.m_174023_(rick ? Client.RICK : Client.MORTY), rick), .35F);
            this.rick = rick; m_115326_(new HeldWeaponLayer<>(this));
        }
        @Override public ResourceLocation m_5478_(T e) { return Gallevo.id("textures/entity/" + (rick ? "rick" : "morty") + ".png"); }
        /**
         * Morty is drawn at 0.86 scale and Rick at full size.
         */
        @Override protected void m_7546_(T e, PoseStack ps, float t) { float s = rick ? 1F : .86F; ps.m_85841_(s, s, s); }
        @Override public void m_7392_(T e, float yaw, float partial, PoseStack ps, MultiBufferSource buffers, int light) {
            // Skips drawing these characters entirely while StoryClient.active is set.
            if (StoryClient.active) return;
            super.m_7392_(e, yaw, partial, ps, buffers, light);
            // The speech text appears only when there is a line and the squared distance to the
            // camera is at most 576, i.e. within 24 blocks.
            if (e.line().isEmpty() || f_114476_.m_114471_(e) > 576) return;
            var font = Minecraft.m_91087_().f_91062_;
            var lines = font.m_92923_(Component.m_237113_(e.line()), 160);
            ps.m_85836_();
            ps.m_85837_(0, e.m_20206_() + .48D, 0);
            ps.m_252781_(f_114476_.m_253208_());
            // The negative scale on x and y flips the text so it reads upright while facing the
            // camera.
            ps.m_85841_(-.023F, -.023F, .023F);
            var matrix = ps.m_85850_().m_252922_();
            // The text wraps at 160 pixels. Each line sits at (i - n + 1) * 11, so the last line
            // rests at 0 and earlier lines stack upward; three lines land at -22, -11 and 0. It
            // uses full-bright light.
            for (int i = 0; i < lines.size(); i++) { var l = lines.get(i); font.m_168645_(l, -font.m_92724_(l) / 2F, (i - lines.size() + 1) * 11, 0xFFF6F1DC, 0xFF172124, matrix, buffers, 0xF000F0); }
            ps.m_85849_();
        }
    }
}
