/*
 * Client side of the expedition feature: it keeps the last contract tag sent by the server,
 * registers the terminal and sentinel models and entity renderers, draws a heads-up overlay, and
 * provides the journal screen where contracts are browsed and acted on. accept replaces the shared
 * tag and opens or refreshes a Journal, and the overlay reads that same tag every frame. The
 * journal turns each click into a command for the server, then waits for a fresh tag through
 * accept to show the result. Logging out clears the tag so the overlay shows nothing from the
 * previous session.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
public final class ExpeditionClient {
    /**
     * Last contract state received from the server, read by the overlay every frame; starts empty
     * so nothing is drawn before the first update.
     */
    static CompoundTag data = new CompoundTag();

    /**
     * Stores a copy as the shared state. When open is set and no story scene is active, it reuses
     * an already open Journal or opens a new one; otherwise it only refreshes a Journal that
     * happens to be open, so a plain update never pops the screen up.
     */
    public static void accept(CompoundTag n, boolean open) {
        data = n.m_6426_();
        Minecraft mc = Minecraft.m_91087_();
        if (open && !StoryClient.active) {
            // Each holder gets its own copy, so the screen and the overlay never share one mutable
            // tag; the Journal keeps its current selection and page.
            if (mc.f_91080_ instanceof Journal j) j.data = n.m_6426_();
            else mc.m_91152_(new Journal(n.m_6426_()));
        } else if (mc.f_91080_ instanceof Journal j) {
            j.data = n.m_6426_();
        }
    }

    /**
     * Resets to an empty tag so the overlay's lookup of the active contract finds nothing after
     * leaving a world.
     */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) {
        data = new CompoundTag();
    }

    /**
     * Layer ids tie the mesh registered in layers to the bake lookups in the renderer
     * constructors; both sides must use the same constant.
     */
    static final ModelLayerLocation SENTINEL_LAYER = new ModelLayerLocation(Gallevo.id("expedition_sentinel"), "main");

    static final ModelLayerLocation LAYER = new ModelLayerLocation(Gallevo.id("expedition_terminal"), "main");

    /**
     * Registered on the mod bus, where the layer, renderer and overlay registration events fire
     * during client setup.
     */
    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ExpeditionSetup {
        @SubscribeEvent
        public static void layers(EntityRenderersEvent.RegisterLayerDefinitions e) {
            // Suppliers are passed rather than built meshes; the game calls them when it bakes the
            // layers.
            e.registerLayerDefinition(LAYER, ExpeditionSetup::model);
            e.registerLayerDefinition(SENTINEL_LAYER, ExpeditionSetup::sentinelModel);
        }

        /**
         * Terminal mesh on a 64x64 texture: a 12x3x12 plate with a 6x8x6 column on it, a slanted
         * panel, a floating 4-unit core and a square frame. TerminalRenderer finds the parts by
         * the names "base", "panel", "core" and "ring", so renaming one here breaks the lookup
         * there.
         */
        static LayerDefinition model() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition r = mesh.m_171576_();
            r.m_171599_("base",
                CubeListBuilder.m_171558_()
                    .m_171514_(0, 0)
                    .m_171481_(-6f, 0f, -6f, 12f, 3f, 12f)
                    .m_171514_(0, 16)
                    .m_171481_(-3f, 3f, -3f, 6f, 8f, 6f),
                PartPose.f_171404_);
            r.m_171599_("panel",
                CubeListBuilder.m_171558_().m_171514_(0, 32).m_171481_(-5f, 0f, -2f, 10f, 6f, 2f),
                PartPose.m_171423_(0f, 11f, -2f, -0.5f, 0f, 0f));
            r.m_171599_("core",
                CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-2f, -2f, -2f, 4f, 4f, 4f),
                PartPose.m_171419_(0f, 21f, 0f));
            // Four one-unit bars make a hollow 14x14 square: two run along x at z=-7 and z=6, two
            // along z at x=-7 and x=6, filling the space between the first two.
            CubeListBuilder ring = CubeListBuilder.m_171558_()
                .m_171514_(32, 16)
                .m_171481_(-7f, 0f, -7f, 14f, 1f, 1f)
                .m_171481_(-7f, 0f, 6f, 14f, 1f, 1f)
                .m_171481_(-7f, 0f, -6f, 1f, 1f, 12f)
                .m_171481_(6f, 0f, -6f, 1f, 1f, 12f);
            r.m_171599_("ring", ring, PartPose.m_171419_(0f, 20f, 0f));
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        static LayerDefinition sentinelModel() {
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition r = mesh.m_171576_();
            r.m_171599_("body",
                CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-6f, -3f, -5f, 12f, 6f, 10f),
                PartPose.f_171404_);
            r.m_171599_("eye",
                CubeListBuilder.m_171558_().m_171514_(32, 0).m_171481_(-3f, -2f, -6f, 6f, 4f, 2f),
                PartPose.f_171404_);
            // The loop builds part names from the sign, giving exactly "rotor-1" and "rotor1", one
            // rotor 9 units out on each side; SentinelRenderer looks up those literal strings.
            for (int sign : new int[] { -1, 1 }) {
                // Each rotor is two crossed 16-unit blades on one part, so a single y rotation
                // spins both.
                r.m_171599_("rotor" + sign,
                    CubeListBuilder.m_171558_()
                        .m_171514_(0, 32)
                        .m_171481_(-8f, 0f, -1f, 16f, 1f, 2f)
                        .m_171481_(-1f, 0f, -8f, 2f, 1f, 16f),
                    PartPose.m_171419_(sign * 9f, 3f, 0f));
            }
            r.m_171599_("fins",
                CubeListBuilder.m_171558_().m_171514_(32, 16).m_171481_(-9f, -1f, -2f, 18f, 2f, 4f),
                PartPose.f_171404_);
            return LayerDefinition.m_171565_(mesh, 64, 64);
        }

        @SubscribeEvent
        public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
            // Broker entities are drawn with CharacterGeoRenderer and the bolt with the shared
            // Client.BoltRenderer.
            e.registerEntityRenderer(ExpeditionRegistry.TERMINAL.get(), TerminalRenderer::new);
            e.registerEntityRenderer(ExpeditionRegistry.SENTINEL.get(), SentinelRenderer::new);
            e.registerEntityRenderer(ExpeditionRegistry.BROKER.get(), CharacterGeoRenderer::new);
            e.registerEntityRenderer(ExpeditionRegistry.SENTINEL_BOLT.get(), Client.BoltRenderer::new);
        }

        @SubscribeEvent
        public static void hud(RegisterGuiOverlaysEvent e) {
            // Drawn above all other overlays; it bails out when there is no player, during a story
            // scene, when the GUI is hidden, or while any screen is open.
            e.registerAboveAll("expedition", (gui, g, p, w, h) -> {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null || StoryClient.active || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
                // While riding a Saucer, a dark bar centred under the hotbar shows energy and
                // hull; the hull value is cut to an int before the percent sign.
                if (mc.f_91074_.m_20202_() instanceof Saucer ship) {
                    g.m_280509_(w / 2 - 95, h - 68, w / 2 + 95, h - 45, 0xC914241F);
                    g.m_280137_(mc.f_91062_,
                        "ЭНЕРГИЯ " + ship.energy() + " / " + ship.capacity() + "  •  КОРПУС "
                            + (int) ship.health() + "%",
                        w / 2, h - 61, 0xC6EF99);
                }
                ItemStack held = mc.f_91074_.m_21205_();
                // Cooldown length in ticks per device; 0 means the held item is not a device. The
                // countdown is the remaining cooldown fraction times this count, so a device's
                // cooldown and its number here must agree.
                int duration = held.m_150930_(ExpeditionRegistry.MEDIC.get())
                    ? 600
                    : held.m_150930_(ExpeditionRegistry.STABILIZER.get())
                        ? 1800
                        : held.m_150930_(ExpeditionRegistry.SPRING.get())
                            ? 900
                            : held.m_150930_(ExpeditionRegistry.BEACON.get()) ? 200 : 0;
                if (duration > 0) {
                    float cd = mc.f_91074_.m_36335_().m_41521_(held.m_41720_(), p);
                    // Fraction to seconds: a MEDIC at fraction 0.5 gives 0.5 * 600 / 20 = 15, and
                    // ceil keeps the last partial second showing as 1 rather than 0.
                    String status = cd > 0
                        ? "Перезарядка: " + (int) Math.ceil(cd * duration / 20f) + " с"
                        : "Устройство готово";
                    // Right-aligned by subtracting the text width from the screen width minus a
                    // 12-pixel margin.
                    g.m_280056_(mc.f_91062_, status,
                        w - 12 - mc.f_91062_.m_92895_(status),
                        h - 83, cd > 0 ? 0xE4D6A4 : 0xB8E86A, false);
                }
                // No contract panel unless the stored active id names a catalog mission.
                ExpeditionCatalog.Mission def = ExpeditionCatalog.get(data.m_128461_("active"));
                if (def == null) return;
                CompoundTag q = data.m_128469_(def.id());
                // Panel width is capped at 260 pixels but shrinks with narrow screens.
                g.m_280509_(6, 7, Math.min(w - 6, 260), 46, 0xD015241F);
                g.m_280056_(mc.f_91062_, "КОНТРАКТ • " + def.title(), 13, 12, def.color(), false);
                // Objective text: story chapters supply their own; otherwise three reached nodes
                // ask for an outcome, a built site shows the next node (1-based) and its position
                // computed from the stored origin, and before that the player is told to set out.
                String target = StoryChapters.handles(def.id())
                    ? StoryChapters.objective(def.id(), q)
                    : q.m_128451_("progress") >= 3
                        ? "J — выбери исход"
                        : q.m_128471_("built")
                            ? "Узел " + (q.m_128451_("progress") + 1) + "/3 • "
                                + ExpeditionSites.node(
                                    BlockPos.m_122022_(q.m_128454_("origin")),
                                    q.m_128451_("progress")).m_123344_()
                            : "J — отправиться в экспедицию";
                // The line is cut to fit the panel, never more than 234 pixels, instead of
                // wrapping.
                g.m_280056_(mc.f_91062_, mc.f_91062_.m_92834_(target, Math.min(w - 26, 234)),
                    13, 27, 0xE4EDE8, false);
            });
        }
    }

    /**
     * Draws brokers with one of 13 character models picked per entity before each draw.
     */
    static class BrokerRenderer extends MobRenderer<CitadelBroker, CharacterModel<CitadelBroker>> {
        final CharacterModel<CitadelBroker> evil;
        final List<CharacterModel<CitadelBroker>> variants = new ArrayList<>();

        BrokerRenderer(EntityRendererProvider.Context c) {
            // The first six variants get the true flag, matching the 0.86 shrink for kind 6 and
            // above in the render method.
            super(c, new CharacterModel<>(c.m_174023_(Client.RICK), true), 0.35f);
            evil = new CharacterModel<>(c.m_174023_(CitadelRendering.EVIL), false);
            for (int i = 0; i < 12; i++) {
                variants.add(new CharacterModel<>(c.m_174023_(CitadelRendering.LAYERS[i]), i < 6));
            }
        }

        @Override
        public ResourceLocation m_5478_(CitadelBroker e) {
            // Texture and model share the same selection: "evil_morty" takes the special skin,
            // every other broker maps its kind into 0 to 11 with floorMod, so kind -1 uses
            // citizen_11 instead of failing.
            return e.special().equals("evil_morty")
                ? Gallevo.id("textures/entity/evil_morty.png")
                : Gallevo.id("textures/entity/citizen_" + Math.floorMod(e.kind(), 12) + ".png");
        }

        @Override
        public void m_7392_(CitadelBroker e, float yaw, float partial, PoseStack ps, MultiBufferSource b, int light) {
            // The base MobRenderer draws whatever model is in this field, so it is swapped before
            // delegating.
            f_115290_ = e.special().equals("evil_morty") ? evil : variants.get(Math.floorMod(e.kind(), 12));
            // The shrink is pushed and popped around the base render so it never leaks into the
            // next entity.
            ps.m_85836_();
            if (e.kind() >= 6) ps.m_85841_(0.86f, 0.86f, 0.86f);
            super.m_7392_(e, yaw, partial, ps, b, light);
            ps.m_85849_();
        }

        @Override
        protected void m_7523_(
            CitadelBroker e,
            PoseStack ps,
            float age,
            float yaw,
            float partial
        ) {
            super.m_7523_(e, ps, age, yaw, partial);
        }
    }

    /**
     * Hovering drone: draws its parts straight from the baked layer with a per-frame spin, bob and
     * yaw.
     */
    static class SentinelRenderer extends EntityRenderer<ExpeditionSentinel> {
        final ModelPart root;

        SentinelRenderer(EntityRendererProvider.Context c) {
            super(c);
            root = c.m_174023_(SENTINEL_LAYER);
            // Shadow radius for the base renderer.
            f_114477_ = 0.7f;
        }

        @Override
        public ResourceLocation m_5478_(ExpeditionSentinel e) {
            return Gallevo.id("textures/entity/expedition_terminal.png");
        }

        @Override
        public void m_7392_(ExpeditionSentinel e, float yaw, float partial, PoseStack ps, MultiBufferSource b, int light) {
            // Animation clock in ticks, smoothed with the partial tick so motion does not step at
            // 20 fps.
            float t = e.f_19797_ + partial;
            // Opposite signs make the two rotors spin against each other at 0.65 radians per tick.
            root.m_171324_("rotor-1").f_104204_ = t * 0.65f;
            root.m_171324_("rotor1").f_104204_ = -t * 0.65f;
            ps.m_85836_();
            // Floats 0.45 blocks up and bobs by 0.04 blocks on a sine with a period of about 63
            // ticks.
            ps.m_85837_(0, 0.45 + Math.sin(t * 0.1) * 0.04, 0);
            // Yaw is interpolated from the previous to the current rotation and negated to turn
            // the model to the entity's facing.
            ps.m_252781_(Axis.f_252436_.m_252977_(-Mth.m_14189_(partial, e.f_19859_, e.m_146908_())));
            // The organic variant is drawn 1.6 times the mesh size, the other 1.2 times.
            float size = e.organic() ? 1.6f : 1.2f;
            ps.m_85841_(size, size, size);
            VertexConsumer v = b.m_6299_(RenderType.m_110458_(m_5478_(e)));
            root.m_171324_("body").m_104301_(ps, v, light, OverlayTexture.f_118083_);
            root.m_171324_("fins").m_104301_(ps, v, light, OverlayTexture.f_118083_);
            root.m_171324_("rotor-1").m_104301_(ps, v, light, OverlayTexture.f_118083_);
            root.m_171324_("rotor1").m_104301_(ps, v, light, OverlayTexture.f_118083_);
            boolean charged = e.charge() > 0;
            // The eye ignores world light (full-bright 0xF000F0) and is tinted by state: uncharged
            // non-organic is (0.55, 1, 0.6), charged non-organic (1, 0.4, 0.6), organic (1 or
            // 0.55, 0.25, 0.6).
            root.m_171324_("eye").m_104306_(
                ps, v, 0xF000F0, OverlayTexture.f_118083_,
                charged ? 1f : 0.55f,
                e.organic() ? 0.25f : charged ? 0.4f : 1f,
                e.organic() ? 0.6f : 0.6f, 1f);
            // Popped before the base render so the name tag and similar extras use the unscaled,
            // unrotated pose.
            ps.m_85849_();
            super.m_7392_(e, yaw, partial, ps, b, light);
        }
    }

    /**
     * Draws the node terminal in the entity's colour with an animated core and frame and, up
     * close, a floating label.
     */
    static class TerminalRenderer extends EntityRenderer<ExpeditionTerminal> {
        final ModelPart root;

        TerminalRenderer(EntityRendererProvider.Context c) {
            super(c);
            root = c.m_174023_(LAYER);
            f_114477_ = 0.5f;
        }

        @Override
        public ResourceLocation m_5478_(ExpeditionTerminal e) {
            return Gallevo.id("textures/entity/expedition_terminal.png");
        }

        @Override
        public void m_7392_(
            ExpeditionTerminal e,
            float yaw,
            float partial,
            PoseStack ps,
            MultiBufferSource b,
            int light
        ) {
            // Part poses are set on the shared baked parts each frame, so every terminal writes
            // its own animation before drawing.
            float age = e.f_19797_ + partial;
            ModelPart core = root.m_171324_("core");
            ModelPart ring = root.m_171324_("ring");
            // The core bobs 1.3 units around its resting height of 21 and spins 0.04 radians per
            // tick with a slow roll sway.
            core.f_104201_ = 21f + (float) Math.sin(age * 0.08) * 1.3f;
            core.f_104204_ = age * 0.04f;
            core.f_104205_ = (float) Math.sin(age * 0.05) * 0.3f;
            // The frame turns the other way more slowly and tilts by up to 0.18 radians.
            ring.f_104204_ = -age * 0.025f;
            ring.f_104203_ = (float) Math.sin(age * 0.035) * 0.18f;
            int color = e.color();
            // Unpacks the RGB ints into 0..1 channels; 0x9CE85C gives 156/255, 232/255 and 92/255,
            // about 0.61, 0.91 and 0.36.
            float r = ((color >> 16) & 255) / 255f;
            float g = ((color >> 8) & 255) / 255f;
            float bl = (color & 255) / 255f;
            ps.m_85836_();
            VertexConsumer v = b.m_6299_(RenderType.m_110458_(m_5478_(e)));
            // Only the base takes world lighting; panel, core and frame are full-bright and
            // colour-tinted, so they glow in the dark.
            root.m_171324_("base").m_104301_(ps, v, light, OverlayTexture.f_118083_);
            root.m_171324_("panel").m_104306_(ps, v, 0xF000F0, OverlayTexture.f_118083_, r, g, bl, 1f);
            core.m_104306_(ps, v, 0xF000F0, OverlayTexture.f_118083_, r, g, bl, 1f);
            ring.m_104306_(ps, v, 0xF000F0, OverlayTexture.f_118083_, r, g, bl, 1f);
            ps.m_85849_();
            // The label only shows within 15 blocks of the camera, since 225 is 15 squared.
            if (e.m_20238_(f_114476_.f_114358_.m_90583_()) < 225) {
                ps.m_85836_();
                ps.m_85837_(0, 2.05, 0);
                // Turned to face the camera, and the negative x and y scale flips glyphs the right
                // way up at 0.025 blocks per pixel.
                ps.m_252781_(f_114476_.m_253208_());
                ps.m_85841_(-0.025f, -0.025f, 0.025f);
                // Nodes are stored from 0 and shown from 1.
                MutableComponent text = Component.m_237113_("УЗЕЛ " + (e.node() + 1) + " • ПКМ");
                Font font = m_114481_();
                font.m_272077_(
                    text,
                    -font.m_92852_(text) / 2f,
                    0,
                    color,
                    false,
                    ps.m_85850_().m_252922_(),
                    b,
                    Font.DisplayMode.NORMAL,
                    0xA0101B18,
                    0xF000F0
                );
                ps.m_85849_();
            }
            super.m_7392_(e, yaw, partial, ps, b, light);
        }
    }

    /**
     * Contract journal laid out on a fixed 600x360 canvas that is scaled and centred to fit the
     * window. Each render rebuilds the clickable areas, and clicks are tested against the ones
     * from the last frame.
     */
    public static class Journal extends Screen {
        /**
         * This screen's own copy of the state, replaced by accept when new data arrives while
         * open.
         */
        CompoundTag data;
        /**
         * Index into the catalog list of the mission shown on the right; listPage picks which six
         * entries are listed on the left.
         */
        int selected;
        int listPage;
        /**
         * Canvas scale and pixel offset set in init and used by both drawing and mouse mapping.
         */
        float scale;
        int ox;
        int oy;
        /**
         * Filled by button while drawing and cleared at the start of each frame.
         */
        final List<Hit> hits = new ArrayList<>();

        record Hit(int x, int y, int w, int h, String action, String id, boolean enabled) {
        }

        public Journal(CompoundTag n) {
            super(Component.m_237113_("Gallevo • Экспедиции"));
            data = n;
            // Selects the mission named by "preferred" if the tag has it, otherwise the active
            // one; with no match the selection stays at 0.
            for (int i = 0; i < ExpeditionCatalog.ALL.size(); i++)
                if (ExpeditionCatalog.ALL.get(i).id()
                    .equals(n.m_128441_("preferred") ? n.m_128461_("preferred") : n.m_128461_("active"))) selected = i;
            // Opens on the page that holds the selection, e.g. index 8 gives page 1.
            listPage = selected / 6;
        }

        /**
         * The game keeps running while the journal is open.
         */
        public boolean m_7043_() {
            return false;
        }

        /**
         * Runs on open and on resize. At 900x360 the scale is min(1.5, 1) = 1, so ox = 150 and oy
         * = 0, centring the canvas horizontally.
         */
        protected void m_7856_() {
            scale = Math.min(f_96543_ / 600f, f_96544_ / 360f);
            ox = (int) ((f_96543_ - 600f * scale) / 2f);
            oy = (int) ((f_96544_ - 360f * scale) / 2f);
        }

        void button(
            GuiGraphics g,
            int x,
            int y,
            int w,
            int h,
            String label,
            String action,
            String id,
            boolean enabled,
            int mx,
            int my
        ) {
            // Only enabled buttons react to hover; the test uses canvas coordinates.
            boolean hover = enabled && mx >= x && mx < x + w && my >= y && my < y + h;
            g.m_280509_(x, y, x + w, y + h, !enabled ? 0xFF26332E : hover ? 0xFF466544 : 0xFF304B39);
            g.m_280509_(x, y, x + 2, y + h, enabled ? 0xFFA1DF70 : 0xFF50645A);
            // The label wraps to the width minus 12 pixels of padding, and at most two lines are
            // drawn, centred vertically; for h = 23 with two lines, sy = y + (23 - 20) / 2 = y +
            // 1.
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(label), w - 12);
            int sy = y + (h - Math.min(2, lines.size()) * 10) / 2;
            for (int i = 0; i < Math.min(2, lines.size()); i++)
                g.m_280649_(f_96547_, lines.get(i), x + 7, sy + i * 10, enabled ? 0xFFE8F2E6 : 0xFF82968A, false);
            // Disabled buttons are recorded too, but the click handler skips them by their enabled
            // flag.
            hits.add(new Hit(x, y, w, h, action, id, enabled));
        }

        void paragraph(GuiGraphics g, String text, int x, int y, int w, int max, int color) {
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(text), w);
            for (int i = 0; i < Math.min(max, lines.size()); i++)
                g.m_280649_(f_96547_, lines.get(i), x, y + 12 * i, color, false);
        }

        public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
            m_280273_(g);
            // Maps the mouse into canvas coordinates with the same offset and scale as the pose
            // below.
            int mx = (int) ((mouseX - ox) / scale);
            int my = (int) ((mouseY - oy) / scale);
            hits.clear();
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(ox, oy, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            g.m_280509_(0, 0, 600, 360, 0xFB0E1916);
            g.m_280509_(0, 0, 600, 3, 0xFF9CE85C);
            g.m_280509_(0, 3, 600, 49, 0xFF182B23);
            g.m_280056_(f_96547_, "GALLEVO / ЭКСПЕДИЦИИ", 16, 15, 0xB8EE89, false);
            g.m_280056_(f_96547_, "КОНТРАКТЫ • ВЫБОР • ПОСЛЕДСТВИЯ", 16, 31, 0xA2B7AD, false);
            g.m_280056_(f_96547_, "РЕПУТАЦИЯ: " + data.m_128451_("reputation"), 440, 20, 0xE4D6A4, false);
            // Lists up to six catalog entries from the current page; claimed ones get a check
            // mark, the selected one an arrow.
            for (int i = listPage * 6; i < Math.min(ExpeditionCatalog.ALL.size(), listPage * 6 + 6); i++) {
                ExpeditionCatalog.Mission m = ExpeditionCatalog.ALL.get(i);
                boolean done = data.m_128469_(m.id()).m_128471_("claimed");
                button(g, 12, 60 + (i % 6) * 26, 174, 23,
                    (done ? "✓ " : i == selected ? "› " : "") + m.title(),
                    "select", Integer.toString(i), true, mx, my);
            }
            button(g, 12, 220, 80, 20, "◀", "prev", "", listPage > 0, mx, my);
            // Next is enabled while another page exists: with 14 missions, page 2 covers entries
            // 12 to 13, and (2 + 1) * 6 = 18 is not below 14.
            button(g, 106, 220, 80, 20, "▶", "next", "",
                (listPage + 1) * 6 < ExpeditionCatalog.ALL.size(), mx, my);
            ExpeditionCatalog.Mission def = ExpeditionCatalog.ALL.get(selected);
            CompoundTag q = data.m_128469_(def.id());
            int progress = q.m_128451_("progress");
            g.m_280056_(f_96547_, def.title(), 202, 62, def.color(), false);
            g.m_280056_(f_96547_,
                WorldCatalog.name("gallevo:" + def.world()).toUpperCase(Locale.ROOT),
                202, 79, 0xA3BBAE, false);
            paragraph(g, def.briefing(), 202, 99, 380, 5, 0xDFEBE3);
            paragraph(g, StoryChapters.handles(def.id())
                ? StoryChapters.objective(def.id(), q)
                : def.goal(), 202, 163, 380, 3, 0xB8E790);
            // Three progress segments, 126 pixels apart, lit for each reached node.
            for (int i = 0; i < 3; i++) {
                int x = 202 + i * 126;
                g.m_280509_(x, 207, x + 116, 211,
                    i < progress ? 0xFF9CE85C : 0xFF3A4B42);
            }
            // Status runs from most to least final: claimed, reward ready once a choice is stored,
            // outcome pending at three nodes, then exploring.
            g.m_280056_(f_96547_,
                (StoryChapters.handles(def.id()) ? "ИСТОРИЯ   •   " : "УЗЛЫ: " + progress + " / 3   •   ") +
                    (q.m_128471_("claimed") ? "ЗАВЕРШЕНО" :
                        q.m_128441_("choice") ? "НАГРАДА ГОТОВА" :
                            progress == 3 ? "ВЫБЕРИ ИСХОД" : "ИССЛЕДОВАНИЕ"),
                202, 218, 0xE1EADD, false);
            if (q.m_128441_("choice"))
                paragraph(g, q.m_128461_("choice").equals("a") ? def.endingA() : def.endingB(),
                    202, 237, 378, 3, 0xE5D2AA);
            else
                paragraph(g, "Награда: " + def.reward(), 202, 237, 378, 3, 0xA6B9AE);
            // The action area shows exactly one of several layouts, checked in this order.
            boolean active = def.id().equals(data.m_128461_("active"));
            // The accusation layout appears only for the active memory case before three nodes,
            // when talk_bits equals 7 and clue_bits equals 3, i.e. bits 0 to 2 and bits 0 to 1 are
            // set; a suspect is disabled once its bit is in wrong_bits.
            if (def.id().equals("memory_case") && active && progress < 3
                && q.m_128451_("talk_bits") == 7 && q.m_128451_("clue_bits") == 3) {
                for (int i = 0; i < 3; i++)
                    button(g, 202 + i * 128, 279, 122, 34, StoryChapters.SUSPECTS[i],
                        "accuse_" + i, def.id(),
                        (q.m_128451_("wrong_bits") & (1 << i)) == 0, mx, my);
            } else if (q.m_128471_("claimed"))
                button(g, 202, 281, 380, 31, "Контракт завершён — награда уже выдана",
                    "none", def.id(), false, mx, my);
            else if (q.m_128441_("choice"))
                button(g, 202, 281, 380, 31, "Получить награду", "claim", def.id(), true, mx, my);
            else if (active && progress == 3) {
                // The two outcome buttons only appear for the active contract at exactly three
                // nodes with no choice stored yet.
                button(g, 202, 276, 184, 40, def.choiceA(), "choice_a", def.id(), true, mx, my);
                button(g, 396, 276, 186, 40, def.choiceB(), "choice_b", def.id(), true, mx, my);
            } else {
                // Accepting is only enabled when no contract is active; for the active one the
                // same button travels instead, and only the active one can be put aside.
                button(g, 202, 279, 238, 34,
                    active ? "Отправиться / вернуться к площадке" : "Принять контракт",
                    (active ? "travel" : "accept"), def.id(),
                    data.m_128461_("active").isEmpty() || active, mx, my);
                button(g, 450, 279, 132, 34, "Отложить", "abandon", def.id(), active, mx, my);
            }
            button(g, 12, 248, 174, 23, "Цитадель: купить ячейку", "trade", "", true, mx, my);
            button(g, 12, 277, 174, 24, "Вступление (роль Рика)", "intro", "", true, mx, my);
            // Enabled only when the state holds a "return" entry.
            button(g, 12, 306, 174, 24, "Возврат из экспедиции", "return", "",
                data.m_128441_("return"), mx, my);
            button(g, 202, 326, 124, 23, "Справка", "guide", "", true, mx, my);
            button(g, 334, 326, 126, 23, "Адресная книга", "address_book", "", true, mx, my);
            button(g, 468, 326, 114, 23, "Закрыть [Esc]", "close", "", true, mx, my);
            g.m_280168_().m_85849_();
        }

        /**
         * Only the left button is handled here; the first enabled area under the cursor runs its
         * action and consumes the click.
         */
        public boolean m_6375_(double x, double y, int button) {
            if (button != 0) return super.m_6375_(x, y, button);
            int mx = (int) ((x - ox) / scale);
            int my = (int) ((y - oy) / scale);
            for (Hit h : hits)
                if (h.enabled && mx >= h.x && mx < h.x + h.w && my >= h.y && my < h.y + h.h) {
                    // Paging stays within 0 and (size - 1) / 6, the last page.
                    if (h.action.equals("prev"))
                        listPage = Math.max(0, listPage - 1);
                    else if (h.action.equals("next"))
                        listPage = Math.min((ExpeditionCatalog.ALL.size() - 1) / 6, listPage + 1);
                    else if (h.action.equals("select"))
                        selected = Integer.parseInt(h.id);
                    else if (h.action.equals("close"))
                        m_7379_();
                    else if (h.action.equals("guide"))
                        AdditionNetwork.command("guide_open", 0, "", BlockPos.f_121853_);
                    else if (h.action.equals("address_book"))
                        AdditionNetwork.command("address_open", 0, "", BlockPos.f_121853_);
                    else if (h.action.equals("choice_a") || h.action.equals("choice_b")) {
                        // Outcomes need confirmation; the dialog replaces this screen, and its
                        // callback first puts this same journal back, keeping its selection, then
                        // sends the command only if confirmed.
                        ExpeditionCatalog.Mission def = ExpeditionCatalog.get(h.id);
                        boolean good = h.action.equals("choice_a");
                        f_96541_.m_91152_(new ConfirmScreen(ok -> {
                            f_96541_.m_91152_(this);
                            if (ok) ExpeditionNetwork.command(h.action, h.id);
                        }, Component.m_237113_("Подтвердить окончательный выбор?"),
                            Component.m_237113_((good ? def.endingA() : def.endingB()) +
                                " Репутация: " +
                                (BeyondStory.handles(def.id()) ? (good ? "+6" : "−2")
                                    : StoryChapters.handles(def.id())
                                    ? (good ? "+8" : "+2")
                                    : (good ? "+8" : "−6")) +
                                ". Изменить решение нельзя.")));
                    } else if (h.action.equals("intro")) {
                        // Starts the intro scene on the client and closes the journal.
                        StoryClient.command("start");
                        m_7379_();
                    } else {
                        // Every other action goes to the server with the mission id; travel and
                        // return also close the screen, while the rest leave it open for the
                        // updated tag that accept delivers.
                        ExpeditionNetwork.command(h.action, h.id);
                        if (h.action.equals("travel") || h.action.equals("return")
                            || h.action.equals("use_address")) m_7379_();
                    }
                    return true;
                }
            return super.m_6375_(x, y, button);
        }
    }
}
