/*
 * Client side of four info panels (clone capsule, ship computer, helper status, federation).
 * Pressing the computer key while riding a Saucer asks the server for ship data with action 0. The
 * server answers with a state packet, and accept() either opens a Panel or swaps fresh data into
 * one that is already open. Panel buttons send numbered actions back through send(), and an open
 * Panel polls with action 5 every 40 ticks. Poll answers carry "refresh", so they only update an
 * open panel of the same kind and never reopen a closed one.
 */
package dev.gallevo;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT)
public final class FrontierClient {
    /**
     * Sent as the target when the panel data carries neither a "ship" nor a "helper" id.
     */
    static final UUID NIL = new UUID(0L, 0L);
    static final KeyMapping COMPUTER = new KeyMapping("key.gallevo.computer", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_I, "key.categories.gallevo");

    @Mod.EventBusSubscriber(modid = "gallevo", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class FrontierRegistration {
        @SubscribeEvent public static void keys(RegisterKeyMappingsEvent event) { event.register(COMPUTER); }
    }

    /**
     * Action 0 opens a panel, 1 to 4 are the panel buttons and 5 is the periodic refresh; the
     * server rejects anything outside 0..5.
     */
    static void send(String kind, BlockPos pos, UUID id, int action) {
        Gallevo.CHANNEL.sendToServer(new FrontierNetwork.Request(kind, pos, id, action));
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is used, so each tick is handled once.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Nothing happens without a player or while any screen is open, so typing the key inside a
        // screen does not trigger it.
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        // Each pending press sends one request; presses made while not riding a Saucer send
        // nothing.
        while (COMPUTER.m_90859_()) {
            if (mc.f_91074_.m_20202_() instanceof Saucer saucer) send("ship", saucer.m_20183_(), saucer.m_20148_(), 0);
        }
    }

    /**
     * Returns false for kinds this class does not handle. True means the packet was taken here,
     * even when nothing is shown.
     */
    static boolean accept(WorkshopNetwork.State state) {
        if (!Set.of("capsule", "ship", "helperstat", "federation").contains(state.kind())) return false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || StoryClient.active) return true;
        // Автообновление только освежает уже открытую панель того же вида.
        if (state.data().m_128471_("refresh") && !(mc.f_91080_ instanceof Panel opened && opened.kind.equals(state.kind()))) return true;
        // Reusing the open panel keeps its buttons and its age counter; only the data is replaced.
        if (mc.f_91080_ instanceof Panel current && current.kind.equals(state.kind())) current.data = state.data();
        else mc.m_91152_(new Panel(state.kind(), state.pos(), state.data()));
        return true;
    }

    /**
     * The fields x, y and w are the panel's layout, set in init, and age counts ticks for polling.
     */
    static class Panel extends Screen {
        final String kind; final BlockPos pos; CompoundTag data; int x, y, w, age;
        Panel(String kind, BlockPos pos, CompoundTag data) { super(Component.m_237113_(title(kind))); this.kind = kind; this.pos = pos; this.data = data; }
        private static String title(String kind) { return switch (kind) { case "capsule" -> "ПРОЕКТ ФЕНИКС / КЛОН-КАПСУЛА"; case "ship" -> "SANCHEZ LABS / БОРТОВОЙ КОМПЬЮТЕР"; case "helperstat" -> "МИСИКС / СОСТОЯНИЕ"; default -> "ГАЛАКТИЧЕСКАЯ ФЕДЕРАЦИЯ"; }; }
        @Override public boolean m_7043_() { return false; }
        /**
         * The ship id takes priority over the helper id.
         */
        UUID target() { return data.m_128403_("ship") ? data.m_128342_("ship") : data.m_128403_("helper") ? data.m_128342_("helper") : NIL; }
        /**
         * The helper status panel sends kind "helper", because that is the kind the server switch
         * handles.
         */
        void action(int id) { send(kind.equals("helperstat") ? "helper" : kind, pos, target(), id); }
        void button(String text, int row, int column, int columns, Runnable action) {
            // With w = 410 and 3 columns, the width is (410 - 24 - 10) / 3 = 125, giving buttons
            // at x+12, x+142 and x+272. Rows start at y+145 and are 23 px apart.
            int gap = 5, width = (w - 24 - gap * (columns - 1)) / columns;
            m_142416_(Button.m_253074_(Component.m_237113_(text), ignored -> action.run()).m_252987_(x + 12 + column * (width + gap), y + 145 + row * 23, width, 20).m_253136_());
        }
        @Override protected void m_7856_() {
            // The panel is at most 410 wide with at least 10 px margins, and is 228 tall and
            // vertically centred. The close button on row 2 ends at y+211, inside the frame.
            w = Math.min(410, f_96543_ - 20); x = (f_96543_ - w) / 2; y = (f_96544_ - 228) / 2;
            switch (kind) {
                case "capsule" -> { button("Привязать владельца", 0, 0, 2, () -> action(1)); button("Вырастить тело", 0, 1, 2, () -> action(2)); button("Отвязать и сбросить", 1, 0, 1, () -> action(3)); }
                case "ship" -> { button("Тормоз", 0, 0, 3, () -> action(1)); button("Купол", 0, 1, 3, () -> action(2)); button("Фары", 0, 2, 3, () -> action(3)); button("Сканер угроз", 1, 0, 1, () -> action(4)); }
                case "federation" -> { button("Вызвать патруль", 0, 0, 2, () -> action(1)); button("Уплатить штраф", 0, 1, 2, () -> action(2)); button("Переключить автопатрули", 1, 0, 1, () -> action(3)); }
                // The errands button opens the workshop box screen with the remaining seconds and
                // the helper id. Cancel sends a helper request and closes this panel.
                case "helperstat" -> { button("Поручения", 0, 0, 2, () -> f_96541_.m_91152_(new WorkshopClient.BoxScreen(pos, data.m_128451_("seconds"), target()))); button("Отменить задание", 0, 1, 2, () -> { Gallevo.CHANNEL.sendToServer(new WorkshopNetwork.HelperRequest(target(), "отмена")); m_7379_(); }); }
            }
            button("Закрыть", 2, 0, 1, this::m_7379_);
        }
        /**
         * The panel closes once the player is gone. Since age is pre-incremented, the first
         * refresh goes out on the 40th tick and then every 40 ticks.
         */
        @Override public void m_86600_() { if (f_96541_.f_91074_ == null) { m_7379_(); return; } if (++age % 40 == 0) action(5); }
        List<String> lines() { CompoundTag d = data; return switch (kind) {
            // Multiplication happens before integer division, so progress 200 shows 50% and 399
            // shows 99%.
            case "capsule" -> List.of(d.m_128471_("owner") ? "Привязана к тебе" : d.m_128471_("occupied") ? "Другой владелец" : "Владелец не назначен", d.m_128471_("ready") ? "Тело готово к возрождению" : d.m_128471_("charging") ? "Выращивание: " + d.m_128451_("progress") * 100 / 400 + "%" : "Тело не подготовлено", "Стоимость: 2 энергоячейки + 1 образец мутации", "Выращивание занимает 20 секунд рядом с игроком", "Вещи: обычные правила смерти / keepInventory", "Не готова или уничтожена — обычное возрождение");
            // The modules value is a bit set: 1 is armour, 2 the capacitor and 4 the boosters. The
            // threat count only exists in a scan (action 4) reply, so the next refresh replaces it
            // with the key hint.
            case "ship" -> List.of("Корпус: " + (int) d.m_128457_("hp") + "%   Энергия: " + d.m_128451_("energy") + " / " + d.m_128451_("capacity"), "Экипаж: " + d.m_128451_("crew") + " / 5   Скорость: " + String.format(Locale.ROOT, "%.1f", d.m_128459_("speed")) + " блок/с", "Броня: " + ((d.m_128451_("modules") & 1) != 0 ? "да" : "нет") + " · Конденсатор: " + ((d.m_128451_("modules") & 2) != 0 ? "да" : "нет"), "Ускорители: " + ((d.m_128451_("modules") & 4) != 0 ? "да" : "нет") + " · Купол: " + (d.m_128471_("canopy") ? "открыт" : "закрыт"), "Координаты: " + d.m_128461_("coords"), d.m_128441_("threats") ? "Угрозы в 32 блоках: " + d.m_128451_("threats") : "I — открыть компьютер в полёте");
            case "helperstat" -> List.of(d.m_128461_("task"), d.m_128461_("stage"), "В руках: " + d.m_128461_("tool"), "Осталось: " + d.m_128451_("seconds") + " с · Координаты: " + d.m_128461_("coords"), "Записанных чертежей: " + d.m_128451_("plans"), "Предметы и материалы берёт из твоего инвентаря");
            default -> List.of("Розыск: " + d.m_128451_("heat") + " / 5", "Автоматические патрули: " + (d.m_128471_("auto") ? "ВКЛ" : "ВЫКЛ"), "Следующий вызов: через " + d.m_128451_("cooldown") + " с", "Без розыска патруль нейтрален до нападения", "Штраф: 2 изумруда за уровень, вне боя", "Патрули не взрывают и не разбирают постройки");
        }; }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
            m_280273_(g);
            // A 1 px light border is drawn first, then the dark 228 px fill on top of it.
            g.m_280509_(x - 1, y - 1, x + w + 1, y + 229, 0xFF83BDD0); g.m_280509_(x, y, x + w, y + 228, 0xFF11232B);
            g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 10, 0xFFC3EDB5); int at = y + 31;
            // Each entry wraps to w - 28, lines are 10 px apart and entries get 3 px extra. Text
            // past y+135 is skipped so it never overlaps the first button row at y+145.
            for (String line : lines()) { for (FormattedCharSequence seq : f_96547_.m_92923_(Component.m_237113_(line), w - 28)) { if (at > y + 135) break; g.m_280649_(f_96547_, seq, x + 14, at, 0xFFD8E9E8, false); at += 10; } at += 3; }
            super.m_88315_(g, mouseX, mouseY, partial);
        }
    }
}
