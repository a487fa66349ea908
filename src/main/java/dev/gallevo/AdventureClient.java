/*
 * Client-side control for the saucer and the companion. Key bindings and a HUD overlay are
 * registered on the mod bus, and registering the keys also attaches Events.tick to the Forge game
 * bus. Each end-of-tick reads the keys and then either opens the orders menu or sends a Flight
 * packet while riding a Saucer. An incoming Settings packet opens the trip screen or the portal
 * instrument screen. Three screens turn button presses into Configure, Order or Control packets,
 * and Orders and AdventureDestinations can switch to each other.
 */
package dev.gallevo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * Subscribed only on the client dist and only to the mod bus, so the two annotated methods run
 * during loading; per-tick events arrive on the separate Forge bus, which is why keys() adds that
 * listener by hand.
 */
@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class AdventureClient {
    /**
     * These are default keys only, and every read below goes through the KeyMapping objects, so
     * rebinding changes nothing in the code; key() puts all seven in one shared category.
     */
    public static final KeyMapping SEAT = key("saucer_seat", GLFW.GLFW_KEY_R);
    public static final KeyMapping MORTY = key("morty_orders", GLFW.GLFW_KEY_M);
    public static final KeyMapping CANOPY = key("saucer_canopy", GLFW.GLFW_KEY_H);
    public static final KeyMapping LIGHTS = key("saucer_lights", GLFW.GLFW_KEY_K);
    public static final KeyMapping BRAKE = key("saucer_brake", GLFW.GLFW_KEY_B);
    public static final KeyMapping DESCEND = key("saucer_descend", GLFW.GLFW_KEY_LEFT_CONTROL);
    public static final KeyMapping BOOST = key("saucer_boost", GLFW.GLFW_KEY_LEFT_ALT);

    private static KeyMapping key(String id, int code) {
        // The translation key is built from the id, e.g. "saucer_seat" gives
        // "key.gallevo.saucer_seat".
        return new KeyMapping("key.gallevo." + id, InputConstants.Type.KEYSYM, code, "key.categories.gallevo");
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        e.register(SEAT);
        e.register(MORTY);
        e.register(CANOPY);
        e.register(LIGHTS);
        e.register(BRAKE);
        e.register(DESCEND);
        e.register(BOOST);
        // Attached here so the tick handler is only added after all seven mappings exist; this
        // method must run once, or Events.tick would be added twice.
        MinecraftForge.EVENT_BUS.addListener(Events::tick);
    }

    /**
     * Returns quietly when mc.f_91074_ is null. The "rick_trip" flag takes precedence; without it
     * the portal screen opens only if the player holds the portal gun, otherwise the packet is
     * dropped.
     */
    public static void settings(AdventureNetwork.Settings packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        if (packet.data().m_128471_("rick_trip")) {
            mc.m_91152_(new KitClient.Worlds(packet));
        } else if (Gallevo.holdsPortalGun(mc.f_91074_)) {
            mc.m_91152_(new PortalInstrumentScreen(packet));
        }
    }

    @SubscribeEvent
    public static void overlays(RegisterGuiOverlaysEvent e) {
        // Draws nothing unless the player's vehicle is a Saucer. Health is cast to int, so 73.9
        // shows as "КОРПУС 73%"; the middle part is the current passenger count followed by a
        // literal "/5".
        e.registerAboveAll("saucer_status", (gui, gg, partial, width, height) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || !(mc.f_91074_.m_20202_() instanceof Saucer s)) {
                return;
            }
            String line = "КОРПУС " + (int) s.health() + "%  •  "
                    + s.m_20197_().size() + "/5  •  "
                    + (s.canopyOpen() ? "КУПОЛ ОТКРЫТ" : "ПОЛЁТ");
            gg.m_280137_(mc.f_91062_, line, width / 2, 14, 14283726);
            gg.m_280137_(mc.f_91062_,
                    "H купол   K фары   B тормоз   R место   M напарник   I компьютер",
                    width / 2, 27, 13819104);
        });
    }

    public static class Events {
        /**
         * Counts end-phase ticks; only its parity matters. After overflow it turns negative, and n
         * % 2 then gives 0 or -1, so even and odd ticks still alternate.
         */
        private static int inputTicks;

        public static void tick(TickEvent.ClientTickEvent e) {
            // Skipping the START phase keeps this to one pass per client tick, so the parity gate
            // below means every second tick.
            if (e.phase != TickEvent.Phase.END) {
                return;
            }
            inputTicks++;
            PortalPreview.tick();
            Minecraft mc = Minecraft.m_91087_();
            // Both menu and action are read before the player and open-screen check below, so
            // these reads happen on every end tick even when nothing is sent.
            boolean menu = MORTY.m_90859_();
            // One action per tick with fixed priority: seat (3), then canopy (0), lights (1),
            // brake (2); -1 means none. Pressing R and B in the same tick sends only 3.
            int action = SEAT.m_90859_() ? 3
                    : CANOPY.m_90859_() ? 0
                    : LIGHTS.m_90859_() ? 1
                    : BRAKE.m_90859_() ? 2 : -1;
            // An open screen in mc.f_91080_ stops both the menu and flight input, and the menu
            // check comes before flight, so M wins over any action key.
            if (mc.f_91074_ == null || mc.f_91080_ != null) {
                return;
            }
            if (menu) {
                mc.m_91152_(new Orders());
                return;
            }
            // The pilot streams movement every second tick; a pressed action key is sent at once.
            if (mc.f_91074_.m_20202_() instanceof Saucer ship
                    && (ship.m_6688_() == mc.f_91074_ && inputTicks % 2 == 0 || action >= 0)) {
                // Each axis is one key minus its opposite, giving -1, 0 or 1; holding both keys of
                // a pair cancels to 0.
                int f = (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0);
                int s = (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0);
                boolean down = DESCEND.m_90857_();
                // Vertical uses DESCEND as the negative side, so holding the upward key and
                // DESCEND together gives 0.
                int v = (mc.f_91066_.f_92089_.m_90857_() ? 1 : 0) - (down ? 1 : 0);
                // Boost is sent only while moving forward: holding BOOST with f of 0 or -1 sends
                // false.
                Gallevo.CHANNEL.sendToServer(new AdventureNetwork.Flight((byte) f, (byte) s, (byte) v,
                        BOOST.m_90857_() && f > 0, action));
            }
        }
    }

    /**
     * Edits a portal destination. The fields start from the packet's stored tag, and save() sends
     * the edited values back, but only while valid() holds.
     */
    static class AddressScreen extends Screen {
        final AdventureNetwork.Settings packet;
        EditBox xField;
        EditBox yField;
        EditBox zField;
        EditBox timer;
        /**
         * dim indexes packet.dimensions() and mode indexes MODES and LABELS, which must keep the
         * same order and length.
         */
        int dim;
        int mode;
        int x;
        int y;
        int w;
        Button save;
        Button dimension;
        Button route;
        static final String[] MODES = {"lab", "custom", "home", "surface"};
        static final String[] LABELS = {"Лаборатория / обратно", "Координаты", "Домой", "Поверхность мира (авто Y)"};

        AddressScreen(AdventureNetwork.Settings packet) {
            super(Component.m_237113_("ПОРТАЛЬНАЯ ПУШКА • АДРЕС"));
            this.packet = packet;
            // indexOf gives -1 for a stored dimension that is not offered, and Math.max turns that
            // into the first entry.
            dim = Math.max(0, packet.dimensions().indexOf(packet.data().m_128461_("dimension")));
            // With no match mode stays 0, so a missing or unknown stored mode shows as "lab".
            for (int i = 0; i < MODES.length; i++) {
                if (MODES[i].equals(packet.data().m_128461_("mode"))) {
                    mode = i;
                }
            }
        }

        public boolean m_7043_() {
            return false;
        }

        EditBox field(int fx, int fy, int fw, String text, String label) {
            EditBox box = new EditBox(f_96547_, fx, fy, fw, 18, Component.m_237113_(label));
            // Caps each box at 12 characters, which also bounds what valid() will try to parse.
            box.m_94199_(12);
            box.m_94144_(text);
            m_142416_(box);
            return box;
        }

        @Override
        protected void m_7856_() {
            // The panel is at most 370 wide and leaves 8 pixels each side: a 300-wide window gives
            // w = 284 and x = 8. y centres a 228-high block but never goes above 4.
            w = Math.min(370, f_96543_ - 16);
            x = (f_96543_ - w) / 2;
            y = Math.max(4, (f_96544_ - 228) / 2);
            CompoundTag n = packet.data();
            // Cycles through the four modes, wrapping 3 back to 0, and relabels the button itself.
            route = m_142416_(Button.m_253074_(Component.m_237113_("Маршрут: " + LABELS[mode]), b -> {
                mode = (mode + 1) % MODES.length;
                route.m_93666_(Component.m_237113_("Маршрут: " + LABELS[mode]));
            }).m_252987_(x + 12, y + 30, w - 24, 20).m_253136_());
            // With an empty list dim stays put. Any press also forces mode 3, so choosing a world
            // always leaves the surface route selected, and the route label is refreshed to match.
            dimension = m_142416_(Button.m_253074_(Component.m_237113_(dimLabel()), b -> {
                if (!packet.dimensions().isEmpty()) {
                    dim = (dim + 1) % packet.dimensions().size();
                }
                mode = 3;
                route.m_93666_(Component.m_237113_("Маршрут: " + LABELS[mode]));
                dimension.m_93666_(Component.m_237113_(dimLabel()));
            }).m_252987_(x + 12, y + 55, w - 24, 20).m_253136_());
            // Three equal boxes with 12-pixel gaps: w = 370 gives fw = 107, boxes at x+12, x+131
            // and x+250, the last ending at x+357.
            int fw = (w - 48) / 3;
            // Stored doubles are truncated for display: 12.7 shows "12" and -3.5 shows "-3".
            xField = field(x + 12, y + 94, fw, Integer.toString((int) n.m_128459_("x")), "X");
            yField = field(x + 24 + fw, y + 94, fw, Integer.toString((int) n.m_128459_("y")), "Y");
            zField = field(x + 36 + fw * 2, y + 94, fw, Integer.toString((int) n.m_128459_("z")), "Z");
            timer = field(x + w - 72, y + 121, 60, Integer.toString(n.m_128451_("seconds")), "Секунды");
            m_142416_(Button.m_253074_(Component.m_237113_("Моя позиция"), b -> {
                if (f_96541_.f_91074_ != null) {
                    xField.m_94144_(Integer.toString(f_96541_.f_91074_.m_146903_()));
                    yField.m_94144_(Integer.toString(f_96541_.f_91074_.m_146904_()));
                    zField.m_94144_(Integer.toString(f_96541_.f_91074_.m_146907_()));
                    // Fills in the block position and selects the current world's id when it is
                    // listed; otherwise it falls back to index 0.
                    dim = Math.max(0, packet.dimensions().indexOf(f_96541_.f_91073_.m_46472_().m_135782_().toString()));
                    dimension.m_93666_(Component.m_237113_(dimLabel()));
                }
            }).m_252987_(x + 12, y + 147, (w - 30) / 2, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Закрыть порталы"), b -> {
                // Sends a control packet of (0, 0) and closes the screen without saving any edits.
                Gallevo.CHANNEL.sendToServer(new Gallevo.PortalControlPacket(0, 0));
                m_7379_();
            }).m_252987_(x + 18 + (w - 30) / 2, y + 147, (w - 30) / 2, 20).m_253136_());
            save = m_142416_(Button.m_253074_(Component.m_237113_("Сохранить адрес и таймер"), b -> save())
                    .m_252987_(x + 12, y + 176, w - 24, 20).m_253136_());
        }

        String dimLabel() {
            String full = "Мир: " + (packet.dimensions().isEmpty()
                    ? "нет доступных"
                    : worldName(packet.dimensions().get(Math.min(dim, packet.dimensions().size() - 1))));
            // dim is clamped to the last index before lookup. Once the font exists, the text is
            // trimmed to w - 40 pixels, but never below 100.
            return f_96547_ == null ? full : f_96547_.m_92834_(full, Math.max(100, w - 40));
        }

        /**
         * Known ids get display names; any other id is shown as is.
         */
        static String worldName(String id) {
            return switch (id) {
                case "minecraft:overworld" -> "Обычный мир";
                case "minecraft:the_nether" -> "Нижний мир";
                case "minecraft:the_end" -> "Край";
                case "gallevo:cronenberg_earth" -> "Разрушенная Земля";
                case "gallevo:frozen_wastes" -> "Ледяная пустошь";
                case "gallevo:scorched_desert" -> "Выжженная пустыня";
                default -> id;
            };
        }

        boolean valid() {
            try {
                // Bounds are inclusive and come from Gallevo constants. Any parse failure, such as
                // timer "abc" or an empty coordinate, throws and lands in the catch, so valid()
                // returns false instead of failing the screen.
                return Integer.parseInt(timer.m_94155_()) >= Gallevo.MIN_PORTAL_SECONDS && Integer.parseInt(timer.m_94155_()) <= Gallevo.MAX_PORTAL_SECONDS
                        && TravelSystem.finite(new Vec3(
                        Double.parseDouble(xField.m_94155_()), Double.parseDouble(yField.m_94155_()),
                        Double.parseDouble(zField.m_94155_())))
                        && !packet.dimensions().isEmpty();
            } catch (Exception ex) {
                return false;
            }
        }

        void save() {
            if (!valid()) {
                return;
            }
            // Checks valid() again, because the enabled state is only set while drawing.
            // Coordinates go out as the parsed doubles, not rounded, and the screen closes after
            // sending.
            Gallevo.CHANNEL.sendToServer(new AdventureNetwork.Configure(Integer.parseInt(timer.m_94155_()),
                    MODES[mode], packet.dimensions().get(dim), Double.parseDouble(xField.m_94155_()),
                    Double.parseDouble(yField.m_94155_()), Double.parseDouble(zField.m_94155_())));
            m_7379_();
        }

        @Override
        public void m_88315_(GuiGraphics gg, int mx, int my, float partial) {
            m_280273_(gg);
            gg.m_280509_(x, y, x + w, y + 222, -266854361);
            gg.m_280509_(x, y, x + w, y + 3, -8800933);
            gg.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 13, 15593961);
            int fw = (w - 48) / 3;
            gg.m_280488_(f_96547_, "X", x + 12, y + 82, 10993071);
            gg.m_280488_(f_96547_, "Y", x + 24 + fw, y + 82, 10993071);
            gg.m_280488_(f_96547_, "Z", x + 36 + fw * 2, y + 82, 10993071);
            gg.m_280488_(f_96547_, "Таймер новой пары: 5–300 сек.", x + 12, y + 126, 12045248);
            // Recomputed every frame before super draws the widgets, so the save button turns on
            // or off as soon as the text changes.
            save.f_93623_ = valid();
            super.m_88315_(gg, mx, my, partial);
            gg.m_280137_(f_96547_, "ПКМ — открыть • безопасность выхода проверяет сервер",
                    f_96543_ / 2, y + 206, 10597290);
        }
    }

    static class Orders extends Screen {
        static String partner() {
            Minecraft mc = Minecraft.m_91087_();
            // The partner is "Рик" only when the client role for this player's id is "morty"; with
            // no player or no role it is "Морти".
            return mc.f_91074_ != null && "morty".equals(Gallevo.CLIENT_ROLES.get(mc.f_91074_.m_20148_())) ? "Рик" : "Морти";
        }

        Orders() {
            super(Component.m_237113_(partner().toUpperCase() + " • КОМАНДЫ"));
        }

        public boolean m_7043_() {
            return false;
        }

        @Override
        protected void m_7856_() {
            // ids and labels are parallel arrays of ten, and button i sends ids[i]. The 22-pixel
            // spacing makes a 220-pixel column starting at least 24 pixels from the top.
            String[] ids = {"summon", "follow", "wait", "guard", "board", "leave", "adventure", "recall", "cancel", "dismiss"};
            String[] labels = {"Позвать " + partner(), partner().equals("Рик") ? "Держись рядом, Рик" : "Следуй за мной",
                    "Жди здесь", "Прикрывай меня", "Садись в тарелку", "Выходи из тарелки",
                    "В приключение с Риком", "Вернись через портал", "Отменить приключение",
                    "Отпустить " + partner()};
            int y = Math.max(24, (f_96544_ - 240) / 2);
            for (int i = 0; i < ids.length; i++) {
                // Copied into a local so the lambda captures a fixed value rather than the
                // changing loop index.
                String command = ids[i];
                m_142416_(Button.m_253074_(Component.m_237113_(labels[i]), b -> {
                    // "adventure" is the one entry that does not send an Order; it sends a
                    // "trip_menu" Control packet and closes the screen.
                    if (command.equals("adventure")) {
                        Gallevo.CHANNEL.sendToServer(new KitNetwork.Control("trip_menu", ""));
                        m_7379_();
                        return;
                    }
                    Gallevo.CHANNEL.sendToServer(new AdventureNetwork.Order(command));
                    m_7379_();
                }).m_252987_(f_96543_ / 2 - 105, y + i * 22, 210, 20).m_253136_());
            }
        }

        @Override
        public void m_88315_(GuiGraphics gg, int mx, int my, float t) {
            m_280273_(gg);
            gg.m_280653_(f_96547_, f_96539_, f_96543_ / 2, Math.max(8, (f_96544_ - 230) / 2 - 18), 14674903);
            super.m_88315_(gg, mx, my, t);
        }
    }

    /**
     * Offers three adventure destinations, each sent as an Order; the back button returns to the
     * command list.
     */
    static class AdventureDestinations extends Screen {
        AdventureDestinations() {
            super(Component.m_237113_("РИК • МАРШРУТ ПРИКЛЮЧЕНИЯ"));
        }

        public boolean m_7043_() {
            return false;
        }

        @Override
        protected void m_7856_() {
            String[] ids = {"adventure_ice", "adventure_desert", "adventure_ruins"};
            String[] names = {"Ледяная пустошь — мороз и охотники",
                    "Выжженная пустыня — жара и руины",
                    "Разрушенная Земля — мутанты"};
            for (int i = 0; i < ids.length; i++) {
                String order = ids[i];
                m_142416_(Button.m_253074_(Component.m_237113_(names[i]), b -> {
                    Gallevo.CHANNEL.sendToServer(new AdventureNetwork.Order(order));
                    m_7379_();
                }).m_252987_(f_96543_ / 2 - 150, f_96544_ / 2 - 35 + i * 26, 300, 22).m_253136_());
            }
            m_142416_(Button.m_253074_(Component.m_237113_("Назад"),
                            b -> f_96541_.m_91152_(new Orders()))
                    .m_252987_(f_96543_ / 2 - 60, f_96544_ / 2 + 62, 120, 20).m_253136_());
        }

        @Override
        public void m_88315_(GuiGraphics gg, int mx, int my, float t) {
            m_280273_(gg);
            gg.m_280653_(f_96547_, f_96539_, f_96543_ / 2, f_96544_ / 2 - 75, 14674903);
            gg.m_280137_(f_96547_,
                    "Рик вызовет тарелку и откроет портал. Сядь пассажиром.", f_96543_ / 2, f_96544_ / 2 - 55, 10597290);
            super.m_88315_(gg, mx, my, t);
        }
    }
}
