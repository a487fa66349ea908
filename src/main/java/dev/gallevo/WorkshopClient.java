/*
 * Client-side workshop behaviour: it keeps the latest size packet per entity UUID in a map,
 * mirrors it into each entity's persistent data on arrival and again on every client tick, prunes
 * entries whose entity is gone every 200 player ticks, and clears everything on logout. On the mod
 * bus it registers the model layers, the Meeseeks and box renderers and two HUD overlays. Box and
 * helper state packets open the order screen, which sends typed or example orders to the server.
 * Render events wrap shrunk players and mobs in a 0.35 scale, with a push in Pre and a pop in
 * Post. A hand event takes over first-person drawing of the shrinker item.
 */
package dev.gallevo;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client side of the workshop: renderers, HUD overlays, the order screen and the shrink scaling. */
@Mod.EventBusSubscriber(modid = "gallevo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class WorkshopClient {
    /**
     * Each layer registered in layers is later baked and read by part name ("button", "glow",
     * "head", "hull", "fan-1" and so on), so names here and in the builders must stay in step.
     */
    static final ModelLayerLocation BOX_LAYER = new ModelLayerLocation(Gallevo.id("meeseeks_button"), "main");
    static final ModelLayerLocation MEESEEKS_LAYER = new ModelLayerLocation(Gallevo.id("meeseeks"), "main");
    static final ModelLayerLocation MODULE_LAYER = new ModelLayerLocation(Gallevo.id("ship_modules"), "main");

    /**
     * Latest Size packet per entity UUID. It is written by accept, replayed by tick each frame,
     * pruned in tick and emptied on logout.
     */
    static final Map<UUID, WorkshopNetwork.Size> SIZES = new HashMap<>();
    /**
     * Baked module model, built on the first drawModules call and reset to null on logout so the
     * next world bakes it again.
     */
    static ModelPart modules;

    /**
     * Prefixes every key with "gallevo.workshop." so callers pass only the short suffix, e.g.
     * "box_title".
     */
    static Component tr(String key, Object... args) {
        return Component.m_237110_("gallevo.workshop." + key, args);
    }

    /** Stores the latest size state and applies it at once. */
    public static void accept(WorkshopNetwork.Size packet) {
        // Storing before applying matters: if the entity is not loaded yet, apply returns early,
        // but tick keeps retrying the stored packet until it resolves.
        SIZES.put(packet.uuid(), packet);
        apply(packet);
    }

    /**
     * Looks the entity up by its network id, then checks its UUID so that a reused id cannot pick
     * up another entity's size.
     */
    static void apply(WorkshopNetwork.Size packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Entity entity = mc.f_91073_.m_6815_(packet.id());
        if (entity == null || !entity.m_20148_().equals(packet.uuid())) return;
        CompoundTag mirror = entity.getPersistentData();
        // The size fields and the dimension refresh run only when the flag flips. For example, a
        // first small=true packet writes width, height and flag and refreshes once; replaying the
        // same packet every tick then only rewrites the deadline.
        if (mirror.m_128471_("rv_small") != packet.small()) {
            mirror.m_128350_("rv_small_width", packet.width());
            mirror.m_128350_("rv_small_height", packet.height());
            mirror.m_128379_("rv_small", packet.small());
            entity.m_6210_();
        }
        // The deadline is rewritten on every call, so the shrink_status overlay always counts down
        // from the latest server value.
        mirror.m_128356_("rv_small_until", packet.until());
    }

    public static void accept(WorkshopNetwork.State state) {
        // FrontierClient gets the first look at every state packet; a true result means it handled
        // the packet and no screen is opened here.
        if (FrontierClient.accept(state)) return;
        Minecraft mc = Minecraft.m_91087_();
        // Only "box" and "helper" states open the screen, and never while the story mode is
        // active. The data supplies the "available" count and, if it holds a "helper" UUID, the
        // helper the orders go to.
        if (mc.f_91074_ != null && !StoryClient.active && (state.kind().equals("box") || state.kind().equals("helper"))) {
            mc.m_91152_(new BoxScreen(state.pos(), state.data().m_128451_("available"),
                    state.data().m_128403_("helper") ? state.data().m_128342_("helper") : null));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both phases; limiting this to END applies the sizes once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Re-apply the known sizes every tick.
        for (WorkshopNetwork.Size packet : SIZES.values()) apply(packet);
        // Every 200 player ticks, entries whose network id no longer resolves in the level are
        // dropped. An entity that unloads and returns needs a fresh packet.
        if (mc.f_91074_ != null && mc.f_91074_.f_19797_ % 200 == 0) {
            SIZES.entrySet().removeIf(e -> mc.f_91073_.m_6815_(e.getValue().id()) == null);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Without clearing, packets from the previous world would be replayed against entities
        // with the same ids in the next one.
        SIZES.clear();
        modules = null;
    }

    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class WorkshopSetup {
        @SubscribeEvent
        public static void layers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            // The Meeseeks rig is read from the "rigs/meeseeks.json" resource each time this
            // supplier runs. Any read or parse failure is rethrown as IllegalStateException with
            // the original as its cause.
            event.registerLayerDefinition(MEESEEKS_LAYER, () -> {
                try (InputStreamReader reader = new InputStreamReader(Minecraft.m_91087_().m_91098_()
                        .m_215595_(Gallevo.id("rigs/meeseeks.json")), StandardCharsets.UTF_8)) {
                    return CharacterModel.layer(JsonParser.parseReader(reader).getAsJsonObject());
                } catch (Exception fault) {
                    throw new IllegalStateException("Meeseeks rig", fault);
                }
            });
            event.registerLayerDefinition(MODULE_LAYER, WorkshopSetup::moduleLayer);
            event.registerLayerDefinition(BOX_LAYER, () -> {
                MeshDefinition mesh = new MeshDefinition();
                PartDefinition root = mesh.m_171576_();
                // The button is a 6 by 1.4 by 7 top plate at height 12.65 with two thin 0.5-wide
                // side strips, textured from offset 128,64 of the 256 by 128 sheet.
                root.m_171599_("button", CubeListBuilder.m_171558_()
                        .m_171514_(128, 64)
                        .m_171481_(5.0f, 12.65f, 4.5f, 6.0f, 1.4f, 7.0f)
                        .m_171481_(4.5f, 12.65f, 5.5f, 0.5f, 1.4f, 5.0f)
                        .m_171481_(11.0f, 12.65f, 5.5f, 0.5f, 1.4f, 5.0f),
                        PartPose.f_171404_);
                CubeListBuilder glow = CubeListBuilder.m_171558_().m_171514_(0, 64);
                // Each rung: bottom, top and width, placed on all four sides.
                for (float[] rung : new float[][]{{3.2f, 4.2f, 3.6f}, {4.2f, 5.5f, 5.6f},
                        {5.5f, 7.5f, 7.2f}, {7.5f, 8.8f, 5.6f}, {8.8f, 9.8f, 3.6f}}) {
                    // Worked example: the rung {5.5, 7.5, 7.2} gives height 2.0 and width 7.2,
                    // starting at 8 - 3.6 = 4.4, so the panel spans 4.4 to 11.6, centred on 8.
                    // Faces at 0.7 and 15.12 with 0.18 thickness end at 0.88 and 15.3, mirror
                    // images across the 16-unit block.
                    float bottom = rung[0];
                    float height = rung[1] - bottom;
                    float width = rung[2];
                    glow.m_171481_(8f - width / 2, bottom, 0.7f, width, height, 0.18f)
                            .m_171481_(8f - width / 2, bottom, 15.12f, width, height, 0.18f)
                            .m_171481_(0.7f, bottom, 8f - width / 2, 0.18f, height, width)
                            .m_171481_(15.12f, bottom, 8f - width / 2, 0.18f, height, width);
                }
                root.m_171599_("glow", glow, PartPose.f_171404_);
                // Texture size 256 by 128 must match the offsets used above (128,64 and 0,64) and
                // the image bound by BoxRenderer.
                return LayerDefinition.m_171565_(mesh, 256, 128);
            });
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(Workshop.MEESEEKS.get(), MeeseeksRenderer::new);
            event.registerBlockEntityRenderer(Workshop.BOX_TILE.get(), BoxRenderer::new);
        }

        @SubscribeEvent
        public static void hud(RegisterGuiOverlaysEvent event) {
            // Hidden when there is no player, a screen is open, the GUI is hidden or story mode
            // runs. The panel is anchored to the bottom-right corner and spans width-133 to
            // width-8.
            event.registerAboveAll("portal_fluid", (gui, graphics, partialTick, width, height) -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_ || StoryClient.active) return;
                ItemStack stack = PortalFuel.gun(mc.f_91074_);
                // Nothing is drawn when PortalFuel.gun finds no gun stack.
                if (stack.m_41619_()) return;
                int charge = PortalFuel.amount(stack);
                int cx = width - 128;
                int cy = height - 52;
                graphics.m_280509_(cx - 5, cy - 5, width - 8, cy + 25, 0xB0102024);
                graphics.m_280056_(mc.f_91062_, "ЖИДКОСТЬ  " + charge + " / 24",
                        cx, cy, charge > 3 ? (BeyondGun.golden(stack) ? 0xFFD35C : 0xB7F36B) : 0xFFA364, false);
                graphics.m_280509_(cx, cy + 14, cx + 108, cy + 18, 0xFF344842);
                // Multiplying before dividing keeps small charges visible: charge 6 gives 108 * 6
                // / 24 = 27 px, while dividing first would give 0.
                graphics.m_280509_(cx, cy + 14, cx + 108 * charge / 24, cy + 18,
                        BeyondGun.golden(stack) ? 0xFFFFCB35 : 0xFF95E63B);
                // Capsule replacement progress while the gun is being used.
                if (mc.f_91074_.m_6117_() && Gallevo.isPortalGun(mc.f_91074_.m_21211_())) {
                    // Use ticks scaled to 36 and capped at 100, e.g. 18 ticks shows 50%.
                    graphics.m_280056_(mc.f_91062_, "Замена капсулы… "
                                    + Math.min(100, mc.f_91074_.m_21252_() * 100 / 36) + "%",
                            cx - 5, cy - 19, 0xCCEBD1, false);
                }
            });
            event.registerAboveAll("shrink_status", (gui, graphics, partialTick, width, height) -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null || mc.f_91080_ != null || mc.f_91066_.f_92062_ || StoryClient.active
                        || !Shrinking.active(mc.f_91074_)) return;
                // Adding 19 before dividing by 20 rounds up to whole seconds: 21 ticks left gives
                // (21 + 19) / 20 = 2. A passed deadline clamps to 0, which switches the text to
                // the "small_blocked" key.
                long seconds = Math.max(0L, (mc.f_91074_.getPersistentData().m_128454_("rv_small_until")
                        - mc.f_91073_.m_46467_() + 19L) / 20L);
                graphics.m_280653_(mc.f_91062_,
                        tr(seconds > 0 ? "small_timer" : "small_blocked", seconds), width / 2, 55, 0xA8EAFF);
            });
        }

        /**
         * Builds five parts: hull, capacitor, thrusters and, from "fan" + side, "fan-1" and
         * "fan1". drawModules looks them up by exactly these strings.
         */
        static LayerDefinition moduleLayer() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition root = mesh.m_171576_();
            root.m_171599_("hull", CubeListBuilder.m_171558_()
                    .m_171514_(0, 0).m_171481_(-57, 4, -12, 5, 7, 24)
                    .m_171514_(0, 0).m_171481_(52, 4, -12, 5, 7, 24),
                    PartPose.f_171404_);
            root.m_171599_("capacitor", CubeListBuilder.m_171558_()
                    .m_171514_(0, 32).m_171481_(-7, 8, 37, 14, 10, 8)
                    .m_171514_(32, 0).m_171481_(-8, 9, 39, 16, 2, 4)
                    .m_171514_(32, 0).m_171481_(-8, 15, 39, 16, 2, 4),
                    PartPose.f_171404_);
            root.m_171599_("thrusters", CubeListBuilder.m_171558_()
                    .m_171514_(0, 0).m_171481_(-49, 10, -32, 8, 8, 18)
                    .m_171514_(0, 0).m_171481_(41, 10, -32, 8, 8, 18),
                    PartPose.f_171404_);
            // Each fan is posed at x = ±45, the centre of its thruster (-49..-41 or 41..49), and
            // at z = -32.5, just ahead of the thruster front at -32, so it can spin in place
            // around its own pivot.
            for (int side : new int[]{-1, 1}) {
                root.m_171599_("fan" + side, CubeListBuilder.m_171558_()
                        .m_171514_(32, 0).m_171481_(-3.5F, -0.5F, -0.3F, 7, 1, 0.6F)
                        .m_171514_(32, 0).m_171481_(-0.5F, -3.5F, -0.3F, 1, 7, 0.6F),
                        PartPose.m_171419_(side * 45, 14, -32.5F));
            }
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }
    }

    static class BoxRenderer implements BlockEntityRenderer<Workshop.BoxEntity> {
        BoxRenderer(BlockEntityRendererProvider.Context context) {
            // The parts are fetched once per renderer instance from the baked BOX_LAYER; the names
            // must match those built in layers.
            ModelPart root = context.m_173582_(BOX_LAYER);
            button = root.m_171324_("button");
            glow = root.m_171324_("glow");
        }

        @Override
        public void m_6922_(Workshop.BoxEntity box, float partialTick, PoseStack pose,
                            net.minecraft.client.renderer.MultiBufferSource buffers, int light, int overlay) {
            float target = box.m_58900_().m_61143_(Workshop.Box.PRESSED) ? 1.0F : 0.0F;
            // The visual offset moves 35% of the remaining gap per render call and is stored on
            // the block entity between frames. From 0 toward pressed it goes 0.35, then about
            // 0.58, then about 0.73. The step is per frame, so the speed follows the frame rate.
            box.buttonVisual += (target - box.buttonVisual) * 0.35F;
            pose.m_85836_();
            // Translating to the block centre, scaling by 0.55 and translating back shrinks the
            // model about its horizontal centre while keeping its base on the block floor.
            pose.m_85837_(0.5, 0, 0.5);
            pose.m_85841_(0.55F, 0.55F, 0.55F);
            pose.m_85837_(-0.5, -box.buttonVisual * 0.55 / 16.0, -0.5);
            button.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(
                    Gallevo.id("textures/entity/meeseeks_box.png"))), light, overlay);
            // Reverses exactly the button's sink offset, so only the button moves and the glow
            // stays fixed.
            pose.m_85837_(0, box.buttonVisual * 0.55 / 16.0, 0);
            // Full brightness so the glow shows in the dark.
            glow.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(
                    Gallevo.id("textures/entity/meeseeks_box.png"))), 0xF000F0, overlay);
            // Pops the single push made at the start of the method, leaving the stack as the
            // caller passed it.
            pose.m_85849_();
        }

        final ModelPart button;
        final ModelPart glow;
    }

    static class MeeseeksModel extends HierarchicalModel<Meeseeks> implements ArmedModel {
        MeeseeksModel(ModelPart root) {
            this.root = root;
        }

        @Override
        public void m_6973_(Meeseeks entity, float animationPosition, float animationSpeed,
                            float ageInTicks, float netHeadYaw, float headPitch) {
            // Every part returns to its initial pose first, because the branches below set only
            // some angles and would otherwise leave values from the previous frame.
            root.m_171331_().forEach(ModelPart::m_233569_);
            ModelPart head = root.m_171324_("head");
            // Head yaw and pitch arrive in degrees and are converted to radians.
            head.f_104204_ = netHeadYaw * ((float) Math.PI / 180F);
            head.f_104203_ = headPitch * ((float) Math.PI / 180F);
            // With a positive mood the head rolls by at most 0.03 rad in a slow sine; otherwise it
            // stays level.
            head.f_104205_ = entity.mood() > 0 ? Mth.m_14031_(ageInTicks * 0.2F) * 0.03F : 0.0F;
            // Blink.
            head.m_171324_("eye_left").f_233554_ = head.m_171324_("eye_right").f_233554_ =
                    ageInTicks % 100.0F < 3.0F ? 0.15F : 1.0F;
            // Jaw or flat line, depending on whether he says something.
            boolean speaking = !entity.line().isEmpty() || entity.mood() > 1;
            head.m_171324_("jaw").f_104207_ = speaking;
            head.m_171324_("mouth_line").f_104207_ = !speaking;
            // While visible, the jaw's scale oscillates between 0.3 and 1.0.
            head.m_171324_("jaw").f_233554_ = 0.3F + Math.abs(Mth.m_14031_(ageInTicks * 0.6F)) * 0.7F;
            // Brows tilt with the mood.
            head.m_171324_("brow_left").f_104205_ = entity.mood() * 0.16F;
            head.m_171324_("brow_right").f_104205_ = -entity.mood() * 0.16F;
            for (int side : new int[]{-1, 1}) {
                String flank = side < 0 ? "left" : "right";
                ModelPart arm = root.m_171324_("arm_" + flank);
                ModelPart leg = root.m_171324_("leg_" + flank);
                // The π offset puts the two sides in opposite phase. The swing amplitude is walk
                // speed times 0.8, plus a small idle sway.
                arm.f_104203_ = Mth.m_14089_(animationPosition * 0.6662F + (side < 0 ? 0 : (float) Math.PI)) * animationSpeed * 0.8F
                        + Mth.m_14031_(ageInTicks * 0.07F) * 0.04F;
                // Legs mirror their arm, and the knee bends only when the leg swings back: a leg
                // angle of -0.5 gives a knee angle of 0.325. The elbow always keeps at least
                // -0.07.
                leg.f_104203_ = -arm.f_104203_;
                leg.m_171324_("knee_" + flank).f_104203_ = Math.max(0, -leg.f_104203_) * 0.65F;
                arm.m_171324_("elbow_" + flank).f_104203_ = -0.07F - Math.abs(arm.f_104203_) * 0.22F;
                // Working pose while swinging during these tasks.
                if ((entity.task() == 4 || entity.task() == 9
                        || entity.task() == 6 || entity.task() == 8
                        || entity.task() == 7) && entity.f_20911_) {
                    arm.f_104203_ = side > 0 ? -0.9F + Mth.m_14031_(ageInTicks * 0.65F) * 0.35F : -0.4F;
                    arm.m_171324_("elbow_" + flank).f_104203_ = side > 0 ? -0.9F : -0.3F;
                }
                // Arms raised while appearing and vanishing.
                if (entity.f_19797_ < 30 || entity.exit() > 0) {
                    arm.f_104203_ = -2.4F;
                    arm.f_104205_ = side * 0.4F;
                    arm.m_171324_("elbow_" + flank).f_104203_ = -0.6F;
                } else if (f_102608_ > 0) {
                    root.m_171324_("arm_right").f_104203_ = -1.4F - Mth.m_14031_(f_102608_ * (float) Math.PI) * 0.8F;
                }
            }
        }

        @Override
        public ModelPart m_142109_() {
            return root;
        }

        @Override
        public void m_6002_(HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack pose) {
            // Held item sits at the end of the forearm.
            root.m_104299_(pose);
            String side = arm == HumanoidArm.RIGHT ? "right" : "left";
            ModelPart limb = root.m_171324_("arm_" + side);
            limb.m_104299_(pose);
            limb.m_171324_("elbow_" + side).m_104299_(pose);
            pose.m_85837_(0, -0.3, 0);
        }

        final ModelPart root;
    }

    static class MeeseeksRenderer extends MobRenderer<Meeseeks, MeeseeksModel> {
        MeeseeksRenderer(EntityRendererProvider.Context context) {
            // 0.30 is the shadow radius. The item layer below positions held items through the
            // model's hand transform.
            super(context, new MeeseeksModel(context.m_174023_(MEESEEKS_LAYER)), 0.30F);
            m_115326_(new ItemInHandLayer<>(this, context.m_234598_()));
        }

        @Override
        public ResourceLocation m_5478_(Meeseeks entity) {
            return Gallevo.id("textures/entity/meeseeks.png");
        }

        @Override
        protected boolean m_6512_(Meeseeks entity) {
            // No name tag while a line is shown above him.
            return entity.line().isEmpty() && super.m_6512_(entity);
        }

        @Override
        public void m_7392_(Meeseeks entity, float yaw, float partialTick, PoseStack pose,
                            net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
            super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
            // The speech line is skipped when empty or when the squared camera distance exceeds
            // 576.
            if (entity.line().isEmpty() || f_114476_.m_114471_(entity) > 576.0) return;
            Font font = Minecraft.m_91087_().f_91062_;
            // The text wraps at 175 px and shows at most 4 lines, dropping the rest. Lines stack
            // upward so the last shown sits at y 0: with 3 lines the y values are -22, -11 and 0.
            List<FormattedCharSequence> lines = font.m_92923_(Component.m_237113_(entity.line()), 175);
            pose.m_85836_();
            pose.m_85837_(0.0, entity.m_20206_() + 0.45, 0.0);
            // The camera rotation keeps the text facing the viewer. The negative x and y scale
            // flips the model space into text orientation, and each line is centred by minus half
            // its width.
            pose.m_252781_(f_114476_.m_253208_());
            pose.m_85841_(-0.023F, -0.023F, 0.023F);
            int shown = Math.min(4, lines.size());
            for (int line = 0; line < shown; line++) {
                FormattedCharSequence text = lines.get(line);
                font.m_168645_(text, -font.m_92724_(text) / 2f, (line - shown + 1) * 11, 0xFFE7FFFF,
                        0xFF14343A, pose.m_85850_().m_252922_(), buffers, 0xF000F0);
            }
            pose.m_85849_();
        }

        @Override
        protected void m_7546_(Meeseeks entity, PoseStack pose, float partialTick) {
            // Appears over a second and vanishes just as fast.
            float scale = entity.exit() > 0
                    ? Math.max(0.03F, 1.0F - (entity.exit() + partialTick) / 21.0F)
                    : Math.min(1.0F, (entity.f_19797_ + partialTick) / 20.0F);
            pose.m_85841_(scale * 1.05F, scale * 1.05F, scale * 1.05F);
        }
    }

    /**
     * modules() is a bit mask: 1 draws the hull, 2 the capacitor and 4 the thrusters with fans.
     * The bits are independent, so 7 draws all of them.
     */
    static void drawModules(Saucer companion, float partial,
                            PoseStack pose, net.minecraft.client.renderer.MultiBufferSource buffers, int light) {
        if (modules == null) {
            modules = Minecraft.m_91087_().m_167973_().m_171103_(MODULE_LAYER);
        }
        float now = companion.f_19797_ + partial;
        VertexConsumer body = buffers.m_6299_(RenderType.m_110458_(
                Gallevo.id("textures/entity/ship_modules.png")));
        if ((companion.modules() & 1) != 0) {
            modules.m_171324_("hull").m_104301_(pose, body, light, OverlayTexture.f_118083_);
        }
        if ((companion.modules() & 2) != 0) {
            modules.m_171324_("capacitor").m_104301_(pose, body,
                    companion.repairAnimation() > 0 ? 0xF000F0 : light, OverlayTexture.f_118083_);
        }
        if ((companion.modules() & 4) != 0) {
            modules.m_171324_("thrusters").m_104301_(pose, body, light, OverlayTexture.f_118083_);
            for (int side : new int[]{-1, 1}) {
                ModelPart fan = modules.m_171324_("fan" + side);
                // The fan roll grows with time: 0.45 rad per tick while moving (squared speed
                // above 0.01), otherwise 0.04. Multiplying by side makes the two fans
                // counter-rotate, and they are always drawn full-bright.
                fan.f_104205_ = now * (companion.m_20184_().m_82556_() > 0.01 ? 0.45f : 0.04f) * side;
                fan.m_104301_(pose, body, 0xF000F0, OverlayTexture.f_118083_);
            }
        }
    }

    static class BoxScreen extends Screen {
        /**
         * Opens in box mode, with orders routed by block position.
         */
        BoxScreen(BlockPos pos, int remaining) {
            this(pos, remaining, null);
        }

        // With a helper set, orders go straight to that helper instead of the box.
        BoxScreen(BlockPos pos, int remaining, java.util.UUID helper) {
            super(tr("box_title"));
            this.pos = pos;
            this.remaining = remaining;
            this.helper = helper;
        }

        final BlockPos pos;
        final int remaining;
        final java.util.UUID helper;
        /**
         * page only grows and is reduced modulo the page count when used. x, y and w are computed
         * in the init method and read by the render method.
         */
        int page;
        int x;
        int y;
        int w;
        EditBox entry;

        void send(String order) {
            // Orders go as an OrderRequest for the box position, or as a HelperRequest when a
            // helper UUID is set.
            if (helper == null) Gallevo.CHANNEL.sendToServer(new WorkshopNetwork.OrderRequest(pos, order));
            else Gallevo.CHANNEL.sendToServer(new WorkshopNetwork.HelperRequest(helper, order));
        }

        void submit() {
            // Blank input is ignored and the screen stays open; a sent order closes it.
            if (entry == null || entry.m_94155_().isBlank()) return;
            send(entry.m_94155_());
            m_7379_();
        }

        @Override
        public boolean m_7043_() {
            // Esc does not close this screen.
            return false;
        }

        @Override
        protected void m_7856_() {
            // Init runs again on resize and on page flips, so the typed text is saved here and
            // restored into the rebuilt field.
            String held = entry == null ? "" : entry.m_94155_();
            // The panel is at most 390 wide with 10 px side margins on narrow screens, and 228
            // tall, centred.
            w = Math.min(390, f_96543_ - 20);
            x = (f_96543_ - w) / 2;
            y = (f_96544_ - 228) / 2;
            entry = new EditBox(f_96547_, x + 12, y + 42, w - 105, 20, tr("order_hint"));
            // The order field accepts at most 160 characters.
            entry.m_94199_(160);
            entry.m_257771_(tr("order_hint"));
            entry.m_94144_(held);
            m_142416_(entry);
            m_142416_(Button.m_253074_(tr("give_order"), button -> submit())
                    .m_252987_(x + w - 86, y + 42, 74, 20).m_253136_());
            // Example orders, one page at a time.
            String[][] pages = new String[][]{
                    {"охраняй меня", "убей зомби", "собери мои вещи", "иди за мной",
                            "построй дом", "добудь железо", "посади грядку", "собери урожай"},
                    {"сруби дерево", "построй теплицу", "построй склад", "почини дом",
                            "убей корову", "добудь 3 железной руды", "помощь", "отмена"},
                    {"посади деревья", "освети лагерь", "жди", "подойди ко мне",
                            "добудь 4 угля", "добудь 2 меди", "что делаешь", "помощь"}};
            // Three pages of 8 examples cycle via the modulo. In 2 columns they fill 4 rows from
            // y+72 to y+161, just above the help text at y+167.
            String[] examples = pages[page % pages.length];
            int columns = 2;
            // The cell width splits the inner width: w = 390 gives 180, with the second column
            // starting at x+197.
            int cell = (w - 29) / columns;
            for (int i = 0; i < examples.length; i++) {
                String order = examples[i];
                m_142416_(Button.m_253074_(Component.m_237113_(order), button -> {
                            send(order);
                            m_7379_();
                        })
                        .m_252987_(x + 12 + i % columns * (cell + 5),
                                y + 72 + i / columns * 23, cell, 20).m_253136_());
            }
            // Three bottom buttons share the width with 5 px gaps: w = 390 gives 118 each, at
            // x+12, x+135 and x+258.
            int half = (w - 34) / 3;
            // Asks for the status of the helper, or of the nearest named Meeseeks.
            m_142416_(Button.m_253074_(Component.m_237113_("Состояние"), button -> {
                Minecraft mc = Minecraft.m_91087_();
                java.util.UUID target = helper;
                if (target == null && mc.f_91073_ != null) {
                    // Picks the custom-named Meeseeks within 32 blocks of the player's bounds that
                    // is nearest by squared distance. If there is none and no helper is set,
                    // nothing is sent.
                    Meeseeks near = mc.f_91073_.m_6443_(Meeseeks.class,
                                    mc.f_91074_.m_20191_().m_82400_(32), entity -> entity.m_8077_()).stream()
                            .min(Comparator.comparingDouble(mc.f_91074_::m_20280_)).orElse(null);
                    if (near != null) target = near.m_20148_();
                }
                if (target != null) FrontierClient.send("helper", pos, target, 0);
            }).m_252987_(x + 12, y + 198, half, 22).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Ещё / чертежи"), button -> {
                // Clearing the widgets before re-running init prevents duplicate buttons; the
                // typed text survives through the held copy.
                page++;
                m_169413_();
                m_7856_();
            }).m_252987_(x + 17 + half, y + 198, half, 22).m_253136_());
            m_142416_(Button.m_253074_(tr("cancel"), button -> m_7379_())
                    .m_252987_(x + 22 + half * 2, y + 198, half, 22).m_253136_());
            // The order field gets the initial focus, so typing works at once.
            m_264313_(entry);
        }

        @Override
        public boolean m_7933_(int key, int code, int modifiers) {
            // Enter or keypad Enter in the order field submits it.
            if ((key == 257 || key == 335)
                    && entry.m_93696_()) {
                submit();
                return true;
            }
            return super.m_7933_(key, code, modifiers);
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            m_280273_(graphics);
            graphics.m_280509_(x - 1, y - 1, x + w + 1, y + 229, 0xFF75B8E7);
            graphics.m_280509_(x, y, x + w, y + 228, 0xFF152936);
            graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 9, 0xFFE9F4FA);
            // A positive remaining count selects the "helper_busy" text; zero or less selects
            // "helper_cost".
            graphics.m_280653_(f_96547_,
                    tr(remaining > 0 ? "helper_busy" : "helper_cost", remaining), f_96543_ / 2, y + 24, 0xFFEDB85B);
            // Help sits at the bottom, below the order buttons.
            int textY = y + 167;
            for (Component paragraph : List.of(tr("order_help"))) {
                for (FormattedCharSequence line : f_96547_.m_92923_(paragraph, w - 26)) {
                    // Help lines stop past y+186, so the wrapped text cannot run into the bottom
                    // buttons at y+198.
                    if (textY > y + 186) break;
                    graphics.m_280649_(f_96547_, line, x + 13, textY, 0xFFB6CAD6, false);
                    textY += 10;
                }
                textY += 2;
            }
            // Widgets are drawn last so the buttons sit on top of the panel.
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public void m_86600_() {
            // Close once the player leaves the box or the helper is no longer nearby.
            if (f_96541_.f_91074_ == null || (helper == null
                    ? f_96541_.f_91074_.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0
                    : f_96541_.f_91073_.m_6443_(Meeseeks.class,
                    f_96541_.f_91074_.m_20191_().m_82400_(32),
                    entity -> entity.m_20148_().equals(helper)).isEmpty())) {
                m_7379_();
            }
        }
    }

    /**
     * LOWEST priority lets this handler see cancellations by others. A cancelled render gets no
     * push, which keeps the push and pop counts equal.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void playerPre(RenderPlayerEvent.Pre event) {
        // Scales shrunk players; the matching pop is in playerPost.
        if (event.isCanceled() || !Shrinking.active(event.getEntity())) return;
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(0.35F, 0.35F, 0.35F);
    }

    @SubscribeEvent
    public static void playerPost(RenderPlayerEvent.Post event) {
        // The pop repeats the Pre condition, so it matches a push only when the shrink state is
        // unchanged between the two events.
        if (Shrinking.active(event.getEntity())) event.getPoseStack().m_85849_();
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mobPre(RenderLivingEvent.Pre<?, ?> event) {
        // Players are skipped here because playerPre already scales them; without this they would
        // be scaled twice.
        if (event.getEntity() instanceof Player || event.isCanceled() || !Shrinking.active(event.getEntity())) return;
        event.getPoseStack().m_85836_();
        event.getPoseStack().m_85841_(0.35F, 0.35F, 0.35F);
    }

    @SubscribeEvent
    public static void mobPost(RenderLivingEvent.Post<?, ?> event) {
        // The same player exclusion as mobPre keeps this pop paired with that push.
        if (!(event.getEntity() instanceof Player) && Shrinking.active(event.getEntity())) {
            event.getPoseStack().m_85849_();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hand(RenderHandEvent event) {
        // Only the shrinker item is handled; the default first-person hand render is cancelled and
        // the item is drawn here instead.
        if (event.isCanceled() || !event.getItemStack().m_150930_(Workshop.SHRINKER.get())) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        event.setCanceled(true);
        // Comparing the two booleans gives 1 when the hand is on the right (main hand with right
        // main arm, or off hand with left main arm) and -1 otherwise.
        int side = event.getHand() == InteractionHand.MAIN_HAND
                == (mc.f_91074_.m_5737_() == HumanoidArm.RIGHT) ? 1 : -1;
        float kick = GunRenderer.recoil(GunRenderer.sinceShot(mc.f_91074_.m_20148_(), 0));
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Equipping lowers the item by up to 0.2, and the recoil kick pushes it back by kick *
        // 0.08.
        pose.m_85837_(side * 0.43, -0.30 - event.getEquipProgress() * 0.2, -0.90 + kick * 0.08);
        // Yaw -90 + 25 * side turns the item to -65 degrees on the right and -115 degrees on the
        // left.
        pose.m_252781_(Axis.f_252436_.m_252977_(-90 + 25 * side));
        // Tilt back with the recoil kick.
        pose.m_252781_(Axis.f_252529_.m_252977_(kick * 10.0F));
        pose.m_85841_(0.55F, 0.55F, 0.55F);
        // The item is drawn with no display context, using the player's packed light and the
        // player's id as seed.
        mc.m_91291_().m_269491_(mc.f_91074_, event.getItemStack(), ItemDisplayContext.NONE,
                false, pose, event.getMultiBufferSource(), mc.f_91073_, event.getPackedLight(),
                OverlayTexture.f_118083_, mc.f_91074_.m_19879_());
        // Pops the push made at the start of the method.
        pose.m_85849_();
    }
}
