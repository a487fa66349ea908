/*
 * The client screen for three research routes, indexed 0–2. accept opens a Routes panel or swaps
 * new server data into the open one and rebuilds it. m_7856_ derives every button's active flag
 * from the tag: active route, station, unlocked bits, scan count, repeat cooldowns, world name and
 * reason. m_88315_ draws the route rows, the active route's goal, the encounters and the companion
 * state. Buttons send research_* actions with a route or mode index. Cooldowns compare absolute
 * game times against now(), so refreshing needs no local timer.
 */
package dev.gallevo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** Screen of the research routes: shows ResearchJourney.snapshot and sends the research_* actions it accepts. */
public final class ResearchClient {
    /** Opens the screen with the received data, or refreshes it if already open. */
    static void accept(CompoundTag d) {
        Minecraft mc = Minecraft.m_91087_();
        // rebuild reruns m_7856_, so the active flags follow the new tag without reopening the
        // screen.
        if (mc.f_91080_ instanceof Routes screen) { screen.data = d.m_6426_(); screen.rebuild(); }
        else mc.m_91152_(new Routes(d.m_6426_()));
    }
    /**
     * Game time in ticks, or 0 with no client level.
     */
    static long now() { Minecraft mc = Minecraft.m_91087_(); return mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_(); }
    static void command(String action, int index) { AdditionNetwork.command(action, index, "", BlockPos.f_121853_); }

    public static class Routes extends AdditionClient.Panel {
        CompoundTag data;
        Routes(CompoundTag data) { super(Component.m_237113_("Gallevo • Исследования")); this.data = data; }
        void rebuild() { m_169413_(); m_7856_(); }
        // stored as index + 1; 0 = no active route
        int active() { int v = data.m_128451_("active"); return v >= 1 && v <= 3 ? v - 1 : -1; }
        /**
         * Only the length of the scans array matters here; its entries are never read.
         */
        int scans() { return data.m_128467_("scans").length; }
        boolean unlocked(int k) { return (data.m_128451_("unlocked") & (1 << k)) != 0; }
        /**
         * Remaining ticks are turned into whole seconds rounded up by adding 19 before dividing by
         * 20. For example, 21 ticks give 2 s and 20 ticks give 1 s. A time already passed gives 0.
         */
        long repeat(int k) { return Math.max(0L, (data.m_128454_("repeat_after_" + k) - now() + 19L) / 20L); }
        /**
         * Route k's home world name must equal the world string sent by the server for a scan to
         * be allowed.
         */
        boolean inWorld(int k) { return data.m_128461_("world").equals(WorldCatalog.name(HabitatBeast.home(k))); }
        Button add(String label, int bx, int by, int bw, Button.OnPress press) {
            return m_142416_(Button.m_253074_(Component.m_237113_(label), press).m_252987_(bx, by, bw, 20).m_253136_());
        }

        @Override protected void m_7856_() {
            dimensions(560, 330);
            int k = active(); boolean station = data.m_128471_("station");
            for (int i = 0; i < 3; i++) {
                // route is a per-iteration copy, because the lambdas cannot capture the changing
                // i.
                int route = i;
                // Start needs no active route, a nearby station and a finished cooldown for that
                // route.
                add("Начать", x + w - 160, y + 36 + i * 30, 72, b -> command("research_start", route)).f_93623_ = k < 0 && station && repeat(route) == 0;
                add("Модуль", x + w - 82, y + 36 + i * 30, 72, b -> command("research_module", route)).f_93623_ = unlocked(route) && station;
            }
            int bw = (w - 32) / 3, by = y + h - 101;
            // Scanning needs an active route, fewer than three scans and the player in that
            // route's world.
            add("Скан точки", x + 10, by, bw, b -> command("research_scan", 0)).f_93623_ = k >= 0 && scans() < 3 && inWorld(k);
            // Finishing needs exactly three scans, the creature's seen bit for the active route,
            // and the station.
            add("Сдать анализ", x + 16 + bw, by, bw, b -> command("research_finish", 0)).f_93623_ = k >= 0 && scans() == 3 && (data.m_128451_("seen") & (1 << k)) != 0 && station;
            // The confirm callback returns to this panel either way. Only a yes sends
            // research_cancel.
            add("Отменить маршрут", x + 22 + bw * 2, by, bw, b -> f_96541_.m_91152_(new ConfirmScreen(ok -> {
                f_96541_.m_91152_(this);
                if (ok) command("research_cancel", 0);
            }, Component.m_237113_("Отменить маршрут?"), Component.m_237113_("Без награды и без возврата уже потраченных ресурсов.")))).f_93623_ = k >= 0;
            // A non-empty reason disables all three companion buttons and is drawn near the bottom
            // by m_88315_.
            boolean ready = data.m_128461_("reason").isEmpty();
            int cw = (w - 38) / 4, cy = y + h - 51;
            add("Напарник: за мной", x + 10, cy, cw, b -> command("research_comp", 0)).f_93623_ = ready;
            add("Напарник: жди", x + 16 + cw, cy, cw, b -> command("research_comp", 1)).f_93623_ = ready;
            add("Напарник: охраняй", x + 22 + cw * 2, cy, cw, b -> command("research_comp", 2)).f_93623_ = ready;
            // Refresh has no active condition. It asks for fresh data with research_open, which
            // then arrives through accept.
            add("Обновить", x + 28 + cw * 3, cy, cw, b -> command("research_open", 0));
            add("Закрыть", x + w - 80, y + h - 25, 70, b -> m_7379_());
        }

        @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
            background(g);
            int k = active();
            for (int i = 0; i < 3; i++) {
                int ry = y + 36 + i * 30;
                // The active route is marked "› " and an unlocked one "✓ ". Text width w - 186
                // ends 14 px before the Start buttons at x + w - 160, because the text starts at x
                // + 12.
                g.m_280056_(f_96547_, f_96547_.m_92834_((k == i ? "› " : unlocked(i) ? "✓ " : "") + ResearchJourney.TECH[i] + " • " + WorldCatalog.name(HabitatBeast.home(i)), w - 186), x + 12, ry, k == i ? -3609186 : -2037540, false);
                String status = (unlocked(i) ? "Изучено, сдано: " + Math.max(0, data.m_128451_("completed_" + i)) : "Не изучено") + (repeat(i) > 0 ? " • повтор через " + repeat(i) + " с" : "");
                g.m_280056_(f_96547_, f_96547_.m_92834_(status, w - 186), x + 12, ry + 11, -5980742, false);
            }
            int ty = y + 130;
            if (k >= 0) {
                g.m_280056_(f_96547_, "Маршрут: " + ResearchJourney.TECH[k] + " • точки " + scans() + "/3 • существо: " + ((data.m_128451_("seen") & (1 << k)) != 0 ? "изучено" : "нужна встреча"), x + 12, ty, -3609186, false);
                text(g, Component.m_237113_("Цель: " + ResearchJourney.TARGETS[k] + ". Держи обычный компас, точки не ближе 8 блоков друг к другу. Сдача — у исходного анализатора: 2 материала существа, 4 редстоуна, 1 бумага."), x + 12, ty + 13, w - 24, 3, -2037540);
            } else text(g, Component.m_237113_("Нет активного маршрута. Начать можно у анализатора не дальше 6 блоков."), x + 12, ty, w - 24, 2, -2037540);
            ty = y + h - 140;
            int[] met = data.m_128465_("encounters");
            g.m_280056_(f_96547_, f_96547_.m_92834_("Анализатор: " + (data.m_128471_("station") ? "рядом" : "не найден") + " • Мир: " + data.m_128461_("world") + " • Среда: " + (data.m_128471_("exposure") ? "воздействует" : "выключена"), w - 24), x + 12, ty, -5980742, false);
            StringBuilder line = new StringBuilder("Встречи:");
            // encounters is used only when it has exactly three entries. Any other length shows
            // zeros instead of reading past the array.
            for (int i = 0; i < 3; i++) line.append(i == 0 ? " " : ", ").append(BestiaryClient.NAMES[i]).append(' ').append(met.length == 3 ? met[i] : 0);
            g.m_280056_(f_96547_, f_96547_.m_92834_(line.toString(), w - 24), x + 12, ty + 12, -5980742, false);
            g.m_280056_(f_96547_, f_96547_.m_92834_("Напарник: " + data.m_128461_("companion"), w - 24), x + 12, y + h - 78, -6179151, false);
            if (!data.m_128461_("reason").isEmpty()) text(g, Component.m_237113_(data.m_128461_("reason")), x + 12, y + h - 66, w - 24, 1, -5192259);
            super.m_88315_(g, mx, my, partial);
        }
    }

    private ResearchClient() {}
}
