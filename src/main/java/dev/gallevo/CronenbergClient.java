/*
 * The client screen for a staged quest. accept either opens a new Quest panel or swaps new server
 * data into the open one and rebuilds it. The data tag's stage (clamped to 0–5) decides which
 * buttons are active in m_7856_ and which task text and progress segments m_88315_ draws. Each
 * button sends an action name and a choice index through AdditionNetwork.command. The only local
 * state beside the tag is opened, the game time the tag arrived, from which the ward countdown is
 * derived.
 */
package dev.gallevo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/** Screen of the Cronenberg Earth quest: shows CronenbergJourney.snapshot and sends cron_begin / cron_finish / cron_cancel. */
public final class CronenbergClient {
    /**
     * Six labels, one per clamped stage 0–5, so STAGES[stage()] can always be indexed.
     */
    static final String[] STAGES = {"Не начато", "Уличный терминал", "Три формы", "Архив лаборатории", "Передатчик", "Завершено"};

    /** Opens the screen with the received data, or refreshes it if already open. */
    static void accept(CompoundTag d) {
        Minecraft mc = Minecraft.m_91087_();
        // An already open Quest is updated in place. opened is reset because the new ward_seconds
        // counts from now. rebuild reruns m_7856_ so the button active flags follow the new stage.
        if (mc.f_91080_ instanceof Quest screen) { screen.data = d.m_6426_(); screen.opened = now(); screen.rebuild(); }
        else mc.m_91152_(new Quest(d.m_6426_()));
    }
    /**
     * Game time in ticks, or 0 with no client level. If the screen opened with no level and one
     * appears later, the elapsed time becomes large and the ward line simply clamps to 0.
     */
    static long now() { Minecraft mc = Minecraft.m_91087_(); return mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_(); }
    /**
     * Only the action and choice vary. The text and position arguments are always the same fixed
     * values here.
     */
    static void command(String action, int choice) { AdditionNetwork.command(action, choice, "", BlockPos.f_121853_); }

    public static class Quest extends AdditionClient.Panel {
        /**
         * opened is the baseline for the ward countdown in m_88315_. It is set at construction and
         * again on every refresh.
         */
        CompoundTag data; long opened = now();
        Quest(CompoundTag data) { super(Component.m_237113_("Gallevo • Разрушенная Земля")); this.data = data; }
        /**
         * m_7856_ is where every button is added and its active flag computed from data. Rerunning
         * it after m_169413_ keeps the flags in step with the tag.
         */
        void rebuild() { m_169413_(); m_7856_(); }
        /**
         * A missing or out-of-range stage is pulled into 0–5: 9 reads as 5 and -1 as 0. That keeps
         * STAGES and the task switch in range.
         */
        int stage() { return Math.max(0, Math.min(5, data.m_128451_("stage"))); }
        // 4 = long tag type
        boolean transmitter() { return data.m_128425_("transmitter", 4); }
        Button add(String label, int bx, int by, int bw, Button.OnPress press) {
            return m_142416_(Button.m_253074_(Component.m_237113_(label), press).m_252987_(bx, by, bw, 20).m_253136_());
        }

        @Override protected void m_7856_() {
            dimensions(540, 300);
            // Four buttons with 10 px outer margins and 6 px gaps need 4·bw + 38 px. If w is 540,
            // bw = 502 / 4 = 125. The row sits 51 px above the bottom, over the Close button at y
            // + h - 25.
            int s = stage(), bw = (w - 38) / 4, by = y + h - 51;
            // Begin is enabled only at stage 0 and only while home is true.
            add("Начать маршрут", x + 10, by, bw, b -> command("cron_begin", 0)).f_93623_ = data.m_128471_("home") && s == 0;
            // Both outcome buttons need stage 4 and a stored transmitter. They differ only in the
            // choice sent: 0 for this one, 1 for the next.
            add("Исход: личное поле", x + 16 + bw, by, bw, b -> command("cron_finish", 0)).f_93623_ = s == 4 && transmitter();
            add("Исход: сохранить образцы", x + 22 + bw * 2, by, bw, b -> command("cron_finish", 1)).f_93623_ = s == 4 && transmitter();
            // The confirm callback first puts this panel back, whether the answer was yes or no.
            // Only a yes sends cron_cancel. Reset is enabled for stages 1–4.
            add("Сбросить маршрут", x + 28 + bw * 3, by, bw, b -> f_96541_.m_91152_(new ConfirmScreen(ok -> {
                f_96541_.m_91152_(this);
                if (ok) command("cron_cancel", 0);
            }, Component.m_237113_("Сбросить маршрут?"), Component.m_237113_("Потраченные материалы не возвращаются; встречи и победы сохранятся.")))).f_93623_ = s >= 1 && s <= 4;
            add("Закрыть", x + w - 80, y + h - 25, 70, b -> m_7379_());
        }

        String task(int s) {
            return switch (s) {
                case 0 -> data.m_128471_("home") ? "История не начата. Начни маршрут: понадобится заброшенный квартал." : "Начало доступно только в мире Кроненбергов.";
                case 1 -> "Найди уличный терминал в заброшенном квартале. Ближайший квартал: " + data.m_128451_("candidate_x") + ", " + data.m_128451_("candidate_z") + ".";
                // Only the low three bits of survey are counted. For example, survey 13 (binary
                // 1101) keeps 101, and bitCount gives "2/3".
                case 2 -> "Изучи три местные формы в прямой видимости, не дальше 20 блоков. Убивать их не требуется. Изучено: " + Integer.bitCount(data.m_128451_("survey") & 7) + "/3.";
                case 3 -> "Найди архив лаборатории на первом этаже того же квартала. Нужно: 2 мутировавшие ткани и 4 редстоуна.";
                case 4 -> transmitter() ? "Передатчик найден. Выбери исход, оставаясь не дальше 6 блоков от него." : "Архив восстановлен. Поднимись к передатчику этого квартала.";
                // Stage 5 picks its text by whether outcome equals "ward". Any other value,
                // including an absent one, gives the samples text.
                default -> data.m_128461_("outcome").equals("ward") ? "Исход: личное поле у передатчика. Земля не исцелена." : "Исход: образцы сохранены для исследований. Земля осталась заражённой.";
            };
        }

        @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
            background(g);
            int s = stage(), ty = y + 34;
            g.m_280056_(f_96547_, "Стадия " + s + "/5 • " + STAGES[s], x + 12, ty, -3609186, false);
            // Five segments, each (w - 24) / 5 wide less a 4 px gap. Segments with index below s
            // take the first colour. At s = 2, segments 0 and 1 are lit and 2–4 are not.
            for (int i = 0; i < 5; i++) { int sx = x + 12 + i * (w - 24) / 5; g.m_280509_(sx, ty + 13, sx + (w - 24) / 5 - 4, ty + 17, i < s ? -4659094 : -14074565); }
            text(g, Component.m_237113_(task(s)), x + 12, ty + 25, w - 24, 3, -2037540);
            ty += 62;
            g.m_280056_(f_96547_, data.m_128471_("home") ? "Ты в мире Кроненбергов." : "Ты вне мира Кроненбергов.", x + 12, ty, -5980742, false);
            // 4 = long tag type
            g.m_280056_(f_96547_, "Квартал: " + (data.m_128425_("district", 4) ? BlockPos.m_122022_(data.m_128454_("district")).m_123344_() : "не выбран"), x + 12, ty + 12, -5980742, false);
            g.m_280056_(f_96547_, "Передатчик: " + (transmitter() ? BlockPos.m_122022_(data.m_128454_("transmitter")).m_123344_() : "не найден"), x + 12, ty + 24, -5980742, false);
            // Whole seconds elapsed since opened are subtracted from ward_seconds, at 20 ticks per
            // second, and the result is floored at 0. For example, ward_seconds 30 after 70 ticks
            // gives 30 - 3 = 27. At 0 the ward line is not drawn.
            long ward = Math.max(0L, data.m_128454_("ward_seconds") - (now() - opened) / 20L);
            if (ward > 0) g.m_280056_(f_96547_, "Личное поле: ещё " + ward + " с, радиус 12 блоков", x + 12, ty + 36, -4798019, false);
            ty += 54;
            g.m_280056_(f_96547_, "Формы Кроненбергов", x + 12, ty, -6179151, false);
            int seen = data.m_128451_("seen"), survey = data.m_128451_("survey");
            for (int i = 0; i < 3; i++) {
                // Bit i of seen reveals form i's name. The ✓ mark uses bit i of survey and shows
                // only at stage 2. Negative counts display as 0.
                boolean known = (seen & (1 << i)) != 0;
                String line = (s == 2 && (survey & (1 << i)) != 0 ? "✓ " : "") + (known ? CronenbergJourney.NAMES[i] : "Неизвестная форма") + " • встречи: " + Math.max(0, data.m_128451_("count" + i)) + " • победы: " + Math.max(0, data.m_128451_("kills" + i));
                g.m_280056_(f_96547_, f_96547_.m_92834_(line, w - 24), x + 12, ty + 13 + i * 12, known ? -2037540 : -8355712, false);
            }
            super.m_88315_(g, mx, my, partial);
        }
    }

    private CronenbergClient() {}
}
