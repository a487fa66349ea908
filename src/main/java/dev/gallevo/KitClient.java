/*
 * Client-side wiring for the gadget kit: on the mod bus it registers two key mappings, two entity
 * renderers and a HUD overlay, and on the game bus it polls those keys every client tick. Key
 * presses become Control packets through send, or open MrMenu, whose buttons also go through send.
 * The overlay reads shield charge and cooldown ticks from the chest item's tag, and boot wear from
 * the feet item's damage. Each renderer hands part meshes to GunRenderer.draw inside push/pop pose
 * pairs, and Worlds is a paged picker that sends the chosen dimension with a trip action.
 */
package dev.gallevo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KitClient {
    /**
     * Registered in keys and checked for queued clicks in the tick handler; default keys are G and
     * N.
     */
    static KeyMapping BOOTS = new KeyMapping("key.gallevo.gravity_boots", GLFW.GLFW_KEY_G, "key.categories.gallevo");
    static KeyMapping MR = new KeyMapping("key.gallevo.mr_poopy", GLFW.GLFW_KEY_N, "key.categories.gallevo");
    static GadgetRenderer renderer;

    /**
     * Built on the first request and cached, so the client's renderer dispatchers are only looked
     * up when an item renderer is first needed.
     */
    public static GadgetRenderer itemRenderer() {
        return renderer == null ? (renderer = new GadgetRenderer()) : renderer;
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        event.register(BOOTS);
        event.register(MR);
    }

    @SubscribeEvent
    public static void renders(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(KitRegistry.MR.get(), MrRenderer::new);
        event.registerEntityRenderer(KitRegistry.SHIELD.get(), ShieldRenderer::new);
    }

    @SubscribeEvent
    public static void overlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("gadget_status", (gui, g, pt, w, h) -> {
            Minecraft mc = Minecraft.m_91087_();
            // With no local player, as on the title screen, nothing is drawn.
            if (mc.f_91074_ == null) {
                return;
            }
            ItemStack belt = mc.f_91074_.m_6844_(EquipmentSlot.CHEST);
            if (belt.m_150930_(KitRegistry.BELT.get())) {
                int charge = GadgetKit.charges(belt.m_41784_());
                String text = "ЩИТ: " + charge + "/5";
                if (charge < 5) {
                    // The shield is ready at the later of the two stored ticks. Adding 19 before
                    // dividing by 20 rounds the seconds up: ready 1000 at game time 961 gives (39
                    // + 19) / 20 = 2 s. A time already passed clamps to 0.
                    long ready = Math.max(belt.m_41784_().m_128454_("rv_shield_quiet"), belt.m_41784_().m_128454_("rv_shield_next"));
                    text += " • " + Math.max(0, (ready - mc.f_91073_.m_46467_() + 19) / 20) + " с";
                }
                // The first color is used while at least one charge remains, the second when
                // charge is zero.
                g.m_280488_(mc.f_91062_, text, w - mc.f_91062_.m_92895_(text) - 12, h - 67, charge > 0 ? 0x8FE4F0 : 0xF08F87);
            }
            ItemStack boots = mc.f_91074_.m_6844_(EquipmentSlot.FEET);
            if (boots.m_150930_(KitRegistry.BOOTS.get())) {
                // Shows the share of durability left: damage 25 of max 100 gives round(100 * 0.75)
                // = 75%.
                String text = "G: ГРАВИ • заряд " + Math.round(100F * (1F - boots.m_41773_() / (float) boots.m_41776_())) + "%";
                g.m_280488_(mc.f_91062_, text, w - mc.f_91062_.m_92895_(text) - 12, h - 55, 0xB5E5D5);
            }
        });
    }

    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
    public static class Events {
        @SubscribeEvent
        public static void tick(TickEvent.ClientTickEvent event) {
            // The tick event fires in both START and END phases; handling only END acts once per
            // tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }
            Minecraft mc = Minecraft.m_91087_();
            // Presses are ignored while any screen is open or no player exists.
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                return;
            }
            // Each call consumes one queued click, so a double press sends two boots controls over
            // two ticks.
            if (BOOTS.m_90859_()) {
                send("boots", "");
            }
            if (MR.m_90859_()) {
                mc.m_91152_(new MrMenu());
            }
        }

    }

    /**
     * Every client-to-server action goes through here; actions without an argument pass an empty
     * value.
     */
    static void send(String action, String value) {
        Gallevo.CHANNEL.sendToServer(new KitNetwork.Control(action, value));
    }

    public static void drawBoots(
        Player player, CharacterModel<?> p,
        PoseStack ps, MultiBufferSource buffers,
        int light
    ) {
        // Draws nothing unless the feet slot holds the kit boots.
        if (!player.m_6844_(EquipmentSlot.FEET).m_150930_(KitRegistry.BOOTS.get())) {
            return;
        }
        // Each side gets its own push/pop so the leg and knee transforms of the right side do not
        // leak into the left; p.bones must hold right_knee and left_knee entries.
        for (String side : new String[] {"right", "left"}) {
            ps.m_85836_();
            (side.equals("right") ? p.f_102813_ : p.f_102814_).m_104299_(ps);
            p.bones.get(side + "_knee").m_104299_(ps);
            GunRenderer.draw("graviboot", ps, buffers, light, 0F, null);
            ps.m_85849_();
        }
    }

    /**
     * Boots are centered, scaled and flipped before drawing; any other item routed here is drawn
     * as the shield belt mesh with no extra transform.
     */
    public static class GadgetRenderer extends BlockEntityWithoutLevelRenderer {
        GadgetRenderer() {
            super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
        }

        public void m_108829_(
            ItemStack item, ItemDisplayContext c, PoseStack ps,
            MultiBufferSource buffers, int light, int overlay
        ) {
            ps.m_85836_();
            if (item.m_150930_(KitRegistry.BOOTS.get())) {
                ps.m_85837_(0.5, 0.75, 0.5);
                // The negative Y scale mirrors the mesh vertically while enlarging it by 1.15 on
                // each axis.
                ps.m_85841_(1.15F, -1.15F, 1.15F);
                GunRenderer.draw("graviboot", ps, buffers, light, 0F, null);
            } else {
                GunRenderer.draw("shield_belt", ps, buffers, light, 0F, null);
            }
            ps.m_85849_();
        }
    }

    /**
     * Assembles the companion from separate part meshes, each placed in entity space after the
     * whole body is turned to the entity's heading.
     */
    static class MrRenderer extends EntityRenderer<MrPoopyCompanion> {
        MrRenderer(EntityRendererProvider.Context context) {
            super(context);
            f_114477_ = 0.28F;
        }

        @Override
        public ResourceLocation m_5478_(MrPoopyCompanion entity) {
            return Gallevo.id("textures/mesh/mr_body.png");
        }

        @Override
        public void m_7392_(
            MrPoopyCompanion entity, float yaw, float partial, PoseStack ps,
            MultiBufferSource buffers, int light
        ) {
            float age = entity.f_19797_ + partial;
            float walk = entity.f_267362_.m_267590_(partial);
            float amount = entity.f_267362_.m_267711_(partial);
            // Sine of the walk position, weighted by walk speed: standing still gives amount 0 and
            // no swing. Legs use opposite signs, and each arm mirrors a leg.
            float swing = (float) Math.sin(walk * 0.6662F) * amount * 0.7F;
            ps.m_85836_();
            ps.m_252781_(Axis.f_252436_.m_252977_(180F - entity.m_146908_()));
            part("mr_body", ps, buffers, light, 0, 0.89, 0, 0, 0);
            part("mr_head", ps, buffers, light, 0, 1.4, 0, 0, (float) Math.sin(age * 0.04) * 3F);
            part("mr_hat", ps, buffers, light, 0, 1.76 + Math.sin(age * 0.12) * 0.006, 0, 0, 0);
            // While a line is being spoken, the mouth bobs down by up to 0.012; otherwise it stays
            // at head height.
            part("mr_mouth", ps, buffers, light, 0, 1.4 - (entity.line().isEmpty() ? 0 : Math.abs(Math.sin(age * 0.55)) * 0.012), 0, 0, 0);
            part("mr_leg", ps, buffers, light, -0.13, 0.63, 0, (float) Math.toDegrees(swing), 0);
            part("mr_leg", ps, buffers, light, 0.13, 0.63, 0, (float) Math.toDegrees(-swing), 0);
            part("mr_arm", ps, buffers, light, -0.27, 1.1, 0, (float) Math.toDegrees(-swing), -8);
            // The right arm is raised to 145 ± 15 degrees during summon or dismiss, to 20 ± 10
            // while talking, and otherwise rests at 8.
            float wave = entity.action().equals("summon") || entity.action().equals("dismiss")
                ? 145F + (float) Math.sin(age * 0.5) * 15F
                : entity.line().isEmpty() ? 8F : 20F + (float) Math.sin(age * 0.25) * 10F;
            part("mr_arm", ps, buffers, light, 0.27, 1.1, 0, (float) Math.toDegrees(swing), wave);
            ps.m_85849_();
            // Speech bubble above the head, scaled with distance to the local player
            if (!entity.line().isEmpty() && distanceToSqr(entity) < 400) {
                var lines = m_114481_().m_92923_(Component.m_237113_(entity.line()), 170);
                // Scale grows with distance, so text keeps a similar on-screen size: at 3.5 blocks
                // sqrt(d²) / 7 = 0.5, giving 0.008; from 7 blocks on it caps at 0.016, and very
                // close it floors at 0.06 × 0.016.
                float scale = 0.016F * (float) Math.min(1.0, Math.max(0.06, Math.sqrt(distanceToSqr(entity)) / 7));
                int count = Math.min(6, lines.size());
                ps.m_85836_();
                // Raised by the height of the wrapped lines (11 units each, scaled), so extra
                // lines grow the bubble upward from 2.22.
                ps.m_85837_(0, 2.22 + count * 11 * scale, 0);
                ps.m_252781_(f_114476_.m_253208_());
                // Negative X and Y scale turn the text the right way round after rotating toward
                // the camera.
                ps.m_85841_(-scale, -scale, scale);
                for (int i = 0; i < count; i++) {
                    var line = lines.get(i);
                    // Each line is centered by shifting left half its width, drawn over a
                    // translucent background at full brightness.
                    m_114481_().m_272191_(line, -m_114481_().m_92724_(line) / 2F, i * 11, 0xFFF5E5, false, ps.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0xAA14211C, 0xF000F0);
                }
                ps.m_85849_();
            }
            super.m_7392_(entity, yaw, partial, ps, buffers, light);
        }

        /**
         * Returns 9999 with no local player, which is above 400 and so hides the bubble.
         */
        double distanceToSqr(Entity e) {
            var p = Minecraft.m_91087_().f_91074_;
            return p == null ? 9999 : p.m_20280_(e);
        }

        /**
         * Moves to the part's offset, rotates about X and then Z around that point, draws, and
         * restores the pose.
         */
        void part(
            String name, PoseStack ps, MultiBufferSource buffers,
            int light, double x, double y, double z, float rotX, float rotZ
        ) {
            ps.m_85836_();
            ps.m_85837_(x, y, z);
            ps.m_252781_(Axis.f_252529_.m_252977_(rotX));
            ps.m_252781_(Axis.f_252403_.m_252977_(rotZ));
            GunRenderer.draw(name, ps, buffers, light, 0F, null);
            ps.m_85849_();
        }
    }

    /**
     * Draws a translucent, textured ellipsoid that swells over the first ticks and fades out by
     * tick 23.
     */
    static class ShieldRenderer extends EntityRenderer<ShieldPulse> {
        ShieldRenderer(EntityRendererProvider.Context context) {
            super(context);
        }

        @Override
        public ResourceLocation m_5478_(ShieldPulse entity) {
            return Gallevo.id("textures/fx/shield_hex.png");
        }

        @Override
        public void m_7392_(
            ShieldPulse entity, float yaw, float partial, PoseStack ps,
            MultiBufferSource buffers, int light
        ) {
            float age = entity.f_19797_ + partial;
            // Goes from 1 at age 0 to 0 at age 23 and stays there; vertex alpha is this times
            // 0.78.
            float fade = Math.max(0F, 1F - age / 23F);
            // The base radius grows from 0.82 to 1.10 over the first 3 ticks, then wobbles by
            // ±3.5%.
            float radius = (0.82F + 0.28F * Math.min(1F, age / 3F)) * (1F + 0.035F * (float) Math.sin(age * 0.9));
            ps.m_85836_();
            ps.m_85837_(0, 1.02, 0);
            VertexConsumer vertices = buffers.m_6299_(RenderType.m_110473_(m_5478_(entity)));
            // Ellipsoid made of longitude/latitude quads
            int nx = 24;
            // 24 by 12 cells give 288 quads, so 1152 vertices each frame.
            int ny = 12;
            for (int y = 0; y < ny; y++) {
                for (int x = 0; x < nx; x++) {
                    // The four corners of cell (x, y) are listed in a fixed order so every quad
                    // has the same winding.
                    int[][] p = {{x, y + 1}, {x + 1, y + 1}, {x + 1, y}, {x, y}};
                    for (int[] t : p) {
                        float u = t[0] / (float) nx;
                        float q = t[1] / (float) ny;
                        double angle = u * Math.PI * 2;
                        double phi = q * Math.PI;
                        // Point on a unit sphere from longitude and latitude; Y is stretched by
                        // 1.1 on output, and U wraps the texture once around.
                        float xx = (float) (Math.sin(phi) * Math.cos(angle));
                        float yy = (float) Math.cos(phi);
                        float zz = (float) (Math.sin(phi) * Math.sin(angle));
                        vertices.m_252986_(ps.m_85850_().m_252922_(), xx * radius, yy * radius * 1.1F, zz * radius)
                            .m_85950_(0.45F, 0.91F, 1F, fade * 0.78F)
                            .m_7421_(u, q)
                            .m_86008_(OverlayTexture.f_118083_)
                            .m_85969_(0xF000F0)
                            .m_252939_(ps.m_85850_().m_252943_(), xx, yy, zz)
                            .m_5752_();
                    }
                }
            }
            ps.m_85849_();
            super.m_7392_(entity, yaw, partial, ps, buffers, light);
        }
    }

    /**
     * Four buttons each send a poopy_ action and close the menu; a fifth only closes it.
     */
    static class MrMenu extends Screen {
        MrMenu() {
            super(Component.m_237113_("МИСТЕР ЖОПОСРАНЧИК"));
        }

        /**
         * Returning false keeps the game running while the menu is open.
         */
        public boolean m_7043_() {
            return false;
        }

        protected void m_7856_() {
            String[] ids = {"summon", "follow", "wait", "dismiss"};
            String[] labels = {"Позвать / вернуть", "Следуй за мной", "Жди здесь", "Отпустить"};
            // Centers a block 132 px tall, but never starts above y = 36.
            int y = Math.max(36, (f_96544_ - 132) / 2);
            for (int i = 0; i < ids.length; i++) {
                // Built per iteration so each button's lambda captures its own command.
                String command = "poopy_" + ids[i];
                m_142416_(Button.m_253074_(Component.m_237113_(labels[i]), b -> {
                    send(command, "");
                    m_7379_();
                }).m_252987_(f_96543_ / 2 - 100, y + i * 24, 200, 20).m_253136_());
            }
            m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, y + 96, 200, 20)
                .m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float t) {
            m_280273_(g);
            // The title sits 20 px above the button block, at least 12 px from the top.
            g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, Math.max(12, (f_96544_ - 132) / 2 - 20), 0xFFE080);
            super.m_88315_(g, mx, my, t);
        }
    }

    /**
     * Lists dimensions page by page; selected and page are indexes into the sorted list, and every
     * click rebuilds all widgets.
     */
    public static class Worlds extends Screen {
        final AdventureNetwork.Settings packet;
        List<String> dims;
        int selected;
        int page;
        int x;
        int y;
        int w;
        int h;

        public Worlds(AdventureNetwork.Settings settings) {
            super(Component.m_237113_("РИК • ПЕШЕЕ ПУТЕШЕСТВИЕ"));
            packet = settings;
            // Copied and sorted by display name; selected and page always index this sorted order.
            dims = new ArrayList<>(settings.dimensions());
            dims.sort(Comparator.comparing(WorldCatalog::name));
        }

        public boolean m_7043_() {
            return false;
        }

        int rows() {
            // Rows that fit below the header and above the bottom buttons, clamped to 1..6: h =
            // 260 gives 138 / 22 = 6, h = 180 gives 2.
            return Math.max(1, Math.min(6, (h - 122) / 22));
        }

        /**
         * Clearing widgets before init is needed so the selection marker and the arrow states are
         * rebuilt, not duplicated.
         */
        void rebuild() {
            m_169413_();
            m_7856_();
        }

        protected void m_7856_() {
            // Panel up to 550 × 260 with an 8 px margin, centered; the left 44% holds the list.
            w = Math.min(550, f_96543_ - 16);
            h = Math.min(260, f_96544_ - 16);
            x = (f_96543_ - w) / 2;
            y = (f_96544_ - h) / 2;
            int left = w * 44 / 100;
            int count = rows();
            // Clamps page to the last page: 13 entries at 6 rows give a maximum of 12 / 6 = 2; an
            // empty list gives 0.
            page = Math.max(0, Math.min(page, Math.max(0, (dims.size() - 1) / count)));
            for (int i = 0; i < count; i++) {
                int index = page * count + i;
                if (index >= dims.size()) {
                    break;
                }
                final int k = index;
                // The label is trimmed to the button width minus 12, with the selected entry
                // marked by a prefix.
                m_142416_(Button.m_253074_(Component.m_237113_(f_96547_.m_92834_((selected == index ? "› " : "") + WorldCatalog.name(dims.get(index)), left - 12)), button -> {
                    selected = k;
                    rebuild();
                }).m_252987_(x + 8, y + 40 + i * 22, left, 20).m_253136_());
            }
            int py = y + 40 + count * 22;
            m_142416_(Button.m_253074_(Component.m_237113_("◀"), button -> {
                page--;
                rebuild();
            }).m_252987_(x + 8, py, 30, 20).m_253136_()).f_93623_ = page > 0;
            m_142416_(Button.m_253074_(Component.m_237113_("▶"), button -> {
                page++;
                rebuild();
            }).m_252987_(x + left - 22, py, 30, 20).m_253136_()).f_93623_ = (page + 1) * count < dims.size();
            m_142416_(Button.m_253074_(Component.m_237113_("Рик исследует сам"), button -> {
                // Guards against an empty list, where get(selected) would fail.
                if (!dims.isEmpty()) {
                    send("trip_solo", dims.get(selected));
                    m_7379_();
                }
            }).m_252987_(x + 8, y + h - 52, w - 16, 20).m_253136_()).f_93623_ = !dims.isEmpty();
            m_142416_(Button.m_253074_(Component.m_237113_("Отмена"), button -> m_7379_())
                .m_252987_(x + 8, y + h - 28, 65, 20)
                .m_253136_());
            // Replaces this screen with the destinations screen.
            m_142416_(Button.m_253074_(Component.m_237113_("Тарелка"), button -> f_96541_.m_91152_(new AdventureClient.AdventureDestinations()))
                .m_252987_(x + 82, y + h - 28, 84, 20)
                .m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Идём пешком"), button -> {
                if (!dims.isEmpty()) {
                    send("trip_go", dims.get(selected));
                    m_7379_();
                }
            }).m_252987_(x + w - 120, y + h - 28, 112, 20).m_253136_()).f_93623_ = !dims.isEmpty();
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float t) {
            m_280273_(g);
            g.m_280509_(x, y, x + w, y + h, 0xF510211B);
            g.m_280509_(x, y, x + w, y + 2, 0xFFBDEA69);
            g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 14, 0xBDEA69);
            if (!dims.isEmpty()) {
                // The right column starts 24 px past the list and ends 12 px before the panel
                // edge.
                int tx = x + w * 44 / 100 + 24;
                int rw = w - w * 44 / 100 - 36;
                var name = f_96547_.m_92923_(Component.m_237113_(WorldCatalog.name(dims.get(selected))), rw);
                for (int i = 0; i < Math.min(2, name.size()); i++) {
                    g.m_280648_(f_96547_, name.get(i), tx, y + 40 + i * 11, 0xF4F4E8);
                }
                var desc = f_96547_.m_92923_(Component.m_237113_(WorldCatalog.description(dims.get(selected))), rw);
                // Up to two lines of name, then description lines that fit below y + 72, clamped
                // to 1..5.
                int lines = Math.max(1, Math.min(5, (h - 111) / 11));
                for (int i = 0; i < Math.min(lines, desc.size()); i++) {
                    g.m_280648_(f_96547_, desc.get(i), tx, y + 72 + i * 11, 0xB9D0C4);
                }
            }
            super.m_88315_(g, mx, my, t);
        }
    }
}
