/*
 * Client-side bestiary and model gallery. accept takes a tag of bestiary data and either refreshes
 * a Gallery that is already open or opens a new one. Gallery keeps the selected entry among 18, a
 * discovery mask for the first three entries, a clip list and a live preview entity that select
 * rebuilds. The buttons go through step and select, the tick method advances the preview, and
 * rendering draws the model on the left and scrolling text on the right. Drag and wheel handlers
 * change angle, zoom and textScroll, which rendering reads.
 */
package dev.gallevo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;

public final class BestiaryClient {
    /**
     * Names for entries 0–5, indexed by entry. Entries 0–2 are gated by the discovery mask; 3–5
     * are always unlocked.
     */
    static final String[] NAMES = {
            "Ледяной панцирник", "Песчаный ловчий", "Сросшийся мутант",
            "Рик", "Морти", "Злой Морти"
    };
    /**
     * Runs parallel to NAMES and is read only when index < 6 and the entry is unlocked.
     */
    static final String[] DETAILS = {
            "Ледяная пустошь. Пригибается перед рывком. После атаки пластины раскрываются: удар сзади сильнее. Лут: ледяная пластина. Из неё делается полевая мазь — снимает замерзание и даёт сопротивление на 8 секунд.",
            "Выжженная пустыня. Прячется под песок на месте, оставляя частицы, затем показывает замах и бросается вперёд. Не телепортируется сквозь стены. Лут: песчаная железа. Настой даёт скорость на 10 секунд.",
            "Разрушенная Земля. Асимметричный мутант с дополнительной рукой. Долгий замах, удар и короткое отравление. Лут: мутировавшая ткань. Антисептик снимает отравление и голод.",
            "Новая модель Рика: отдельные полы халата, объёмная причёска, поясной прибор. NPC использует GeckoLib; игровая роль использует ту же геометрию с совместимой анимацией игрока.",
            "Новая модель Морти: слоистая причёска, выразительные глаза, объёмные манжеты и обувь. Поведение и ограничения старого напарника сохранены.",
            "Повязка, тёмный пиджак, золотой акцент. Используется существующим сюжетным жителем; просмотр не запускает главу и не создаёт NPC."
    };

    /**
     * Counts down from -10000, so the first preview gets -10001 and each later preview a lower
     * distinct value.
     */
    static final AtomicInteger IDS =
            new AtomicInteger(-10000);
    /** Opens the gallery with the received bestiary data, or refreshes it if already open. */
    static void accept(CompoundTag d) {
        // Only the low three bits of seen are kept; bit n unlocks entry n, so seen = 5 unlocks
        // entries 0 and 2.
        int seen = d.m_128451_("seen");
        Minecraft mc = Minecraft.m_91087_();
        // Refreshing keeps the current index. select then resets clip and scroll and rebuilds the
        // preview, so an entry unlocked by this update shows its model at once.
        if (mc.f_91080_ instanceof Gallery gallery) {
            gallery.mask = seen & 7;
            gallery.stats = d.m_6426_();
            gallery.select(gallery.index);
            return;
        }
        // A new gallery starts at index 0, and stats is set before the screen is shown.
        Gallery gallery = new Gallery(seen);
        gallery.stats = d.m_6426_();
        mc.m_91152_(gallery);
    }

    public static final class Gallery extends Screen {
        /**
         * filter cycles 0–4, index is 0–17, textScroll is the first visible text line, angle is in
         * degrees and zoom is kept within 0.6–1.35.
         */
        int filter, mask, index, clipIndex, textScroll; float angle = 25F, zoom = 1F;
        CompoundTag stats = new CompoundTag(); private boolean dragging;
        /**
         * preview stays null while the entry is locked or no level is available; select replaces
         * clips.
         */
        LivingEntity preview; String[] clips = {"idle"};
        Button clipButton;
        /** Applies the selected clip to the preview and gives it a weapon for aiming and shooting clips. */
        void applyClip() {
            if (preview == null) return;
            // Writes the same persistent key that select resets to "idle".
            preview.getPersistentData().m_128359_("rv_gallery_clip", clips[clipIndex]);
            // Only aim and shoot arm the preview. Index 5 gets BeyondGun.GUN, 3 and 6–11 get
            // BLASTER, and any other index gets MORTY_PISTOL. Other clips put ItemStack.f_41583_
            // in the hand, replacing any earlier weapon.
            boolean armed = clips[clipIndex].equals("aim") || clips[clipIndex].equals("shoot");
            preview.m_21008_(InteractionHand.MAIN_HAND, armed
                    ? new ItemStack(index == 5 ? BeyondGun.GUN.get()
                    : index == 3 || (index >= 6 && index < 12) ? Gallevo.BLASTER.get()
                    : Gallevo.MORTY_PISTOL.get()) : ItemStack.f_41583_);
        }
        /**
         * Names without a case are shown unchanged.
         */
        private static String clipName(String name) { return switch (name) {
            case "idle" -> "Покой"; case "walk" -> "Ходьба"; case "run" -> "Бег";
            case "talk" -> "Разговор"; case "aim" -> "Прицел"; case "shoot" -> "Выстрел";
            case "hurt" -> "Ранение"; case "sit" -> "Сидя"; case "death" -> "Падение";
            case "windup" -> "Замах"; case "strike" -> "Атака";
            case "recover" -> "Уязвимость"; case "burrow" -> "Под песок";
            case "spawn" -> "Появление"; default -> name; }; }
        /** Display label of the selected clip. */
        Component clipLabel() { return Component.m_237113_(clipName(clips[clipIndex])); }
        /**
         * Filter 1 shows opened entries; filters 2–4 each match exactly entry filter − 2.
         */
        String filterLabel() { return switch (filter) {
            case 1 -> "Открытые"; case 2 -> "Ледяной мир"; case 3 -> "Пустыня";
            case 4 -> "Мир мутантов"; default -> "Все записи"; }; }
        /** Moves to the next entry in the given direction that passes the current filter. */
        void step(int direction) {
            // Tries up to 18 offsets, wrapping with floorMod; offset 18 lands back on index
            // itself. Example: index 0, filter 3, direction 1 matches at offset 1 and selects
            // entry 1. With filter 1 and mask 0, stepping forward from 17 skips 0–2 and selects 3.
            for (int offset = 1; offset <= 18; offset++) {
                int next = Math.floorMod(index + direction * offset, 18);
                if (filter == 0 ||
                        (filter == 1 && (next >= 3 || (mask & (1 << next)) != 0)) ||
                        (filter >= 2 && next == filter - 2)) {
                    select(next);
                    return;
                }
            }
        }
        Gallery(int seen) {
            super(Component.m_237113_("Gallevo • Бестиарий и модели")); mask = seen & 7;
        }
        String label() { return index < 6 ? NAMES[index] : CitadelCity.NAMES[index - 6]; }
        /**
         * Example: mask = 2 unlocks only entry 1 among 0–2.
         */
        boolean unlocked() { return index >= 3 || ((mask & (1 << index)) != 0); }
        /**
         * select runs before the buttons exist, so the clip button made below takes its active
         * state straight from preview.
         */
        @Override protected void m_7856_() {
            select(index);
            m_142416_(Button.m_253074_(Component.m_237113_(filterLabel()), b -> {
                // After cycling, step(1) moves to the next matching entry. The current entry is
                // reselected only when nothing else matches.
                filter = (filter + 1) % 5; b.m_93666_(Component.m_237113_(filterLabel())); step(1);
            }).m_252987_(f_96543_ - 111, 37, 91, 20).m_253136_());
            // Four bottom buttons share the width; for width 420, btn = min(130, 92) = 92.
            int btn = Math.min(130, (f_96543_ - 52) / 4), y = f_96544_ - 51;
            m_142416_(Button.m_253074_(Component.m_237113_("← Модель"), b -> step(-1))
                    .m_252987_(16, y, btn, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Модель →"), b -> step(1))
                    .m_252987_(22 + btn, y, btn, 20).m_253136_());
            clipButton = Button.m_253074_(clipLabel(), b -> {
                // Cycles clips and reapplies, so the weapon follows the new clip.
                clipIndex = (clipIndex + 1) % clips.length; applyClip(); b.m_93666_(clipLabel());
            }).m_252987_(f_96543_ - 22 - 2 * btn, y, btn, 20).m_253136_();
            clipButton.f_93623_ = preview != null; m_142416_(clipButton);
            // Only sends the command; no local state changes here.
            m_142416_(Button.m_253074_(Component.m_237113_("Обновить"), b ->
                    AdditionNetwork.command("best_open", 0, "", BlockPos.f_121853_))
                    .m_252987_(f_96543_ - 16 - btn, y, btn, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("Закрыть"), b -> m_7379_())
                    .m_252987_(f_96543_ / 2 - 50, f_96544_ - 25, 100, 20).m_253136_());
        }
        void select(int next) {
            // floorMod wraps indexes, so -1 becomes 17. Clip, scroll and the old preview are reset
            // before rebuilding.
            index = Math.floorMod(next, 18); clipIndex = 0; textScroll = 0; preview = null;
            // Entries 0–2 get attack clips, and entry 1 also gets burrow. Entries 3–17 get the
            // humanoid set that includes aim and shoot.
            clips = index < 3 ? (index == 1
                    ? new String[]{"idle", "walk", "windup", "strike", "recover", "burrow", "hurt", "death", "spawn"}
                    : new String[]{"idle", "walk", "windup", "strike", "recover", "hurt", "death", "spawn"})
                    : new String[]{"idle", "walk", "run", "talk", "aim", "shoot", "hurt", "sit", "death"};
            // Entries 5–17 all build ExpeditionRegistry.BROKER and are told apart below.
            if (unlocked() && f_96541_ != null && f_96541_.f_91073_ != null) preview = index == 0
                    ? HabitatRegistry.FROST.get().m_20615_(f_96541_.f_91073_)
                    : index == 1
                    ? HabitatRegistry.DUNE.get().m_20615_(f_96541_.f_91073_)
                    : index == 2
                    ? HabitatRegistry.FUSED.get().m_20615_(f_96541_.f_91073_)
                    : index == 3
                    ? Gallevo.RICK_NPC.get().m_20615_(f_96541_.f_91073_)
                    : index == 4
                    ? Gallevo.MORTY_NPC.get().m_20615_(f_96541_.f_91073_)
                    : ExpeditionRegistry.BROKER.get().m_20615_(f_96541_.f_91073_);
            if (preview != null) {
                preview.m_20234_(IDS.decrementAndGet());
                if (preview instanceof CitadelBroker broker) {
                    // Entry 5 becomes evil_morty; entries 6–17 pass kind 0–11, the same offset
                    // used for CitadelCity.NAMES.
                    if (index == 5) broker.special("evil_morty");
                    else broker.kind(index - 6);
                }
                // No weapon is set here because applyClip is not called until the clip changes.
                preview.getPersistentData().m_128359_("rv_gallery_clip", "idle");
            }
            // clipButton is null on the first select; afterwards its label and active state follow
            // every selection.
            if (clipButton != null) { clipButton.m_93666_(clipLabel()); clipButton.f_93623_ = preview != null; }
        }
        @Override public boolean m_7043_() { return false; }
        @Override public void m_86600_() {
            if (preview != null) {
                preview.f_19797_++;
                // Passes 0.5 for walk, 1 for run and 0 otherwise, with 0.3 as the second argument.
                preview.f_267362_.m_267566_(clips[clipIndex].equals("walk") ? .5F
                        : clips[clipIndex].equals("run") ? 1F : 0F, .3F);
            }
        }
        @Override public boolean m_6375_(double mx, double my, int button) {
            // Dragging starts only with the left button inside the model panel: left 47% of the
            // width, between y = 65 and height − 70.
            if (button == 0 && mx < f_96543_ * .47 && my > 65 && my < f_96544_ - 70) { dragging = true; return true; }
            return super.m_6375_(mx, my, button);
        }
        @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
            // % keeps the sign, so angle can be anywhere in (-360, 360).
            if (dragging && button == 0) { angle = (angle + (float) dx) % 360F; return true; }
            return super.m_7979_(mx, my, button, dx, dy);
        }
        @Override public boolean m_6348_(double mx, double my, int button) {
            // Releasing any button ends a drag.
            dragging = false; return super.m_6348_(mx, my, button);
        }
        @Override public boolean m_6050_(double mx, double my, double amount) {
            // Over the panel each wheel step changes zoom by 0.08 within its clamp. Elsewhere it
            // scrolls text two lines, and rendering caps the upper bound.
            if (mx < f_96543_ * .47) zoom = Mth.m_14036_(zoom + (float) amount * .08F, .6F, 1.35F);
            else textScroll = Math.max(0, textScroll - (int) Math.signum(amount) * 2);
            return true;
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float t) {
            m_280273_(g);
            g.m_280509_(8, 8, f_96543_ - 8, f_96544_ - 4, 0xF2182025);
            g.m_280509_(8, 8, f_96543_ - 8, 11, 0xFF9ACC87);
            g.m_280614_(f_96547_, f_96539_, 20, 21, 0xFFDCE8DF, false);
            // The header is trimmed to width − 145, but never below 50.
            g.m_280056_(f_96547_, f_96547_.m_92834_((index + 1) + " / 18   •   " + label(),
                    Math.max(50, f_96543_ - 145)), 20, 43, 0xFFE8CC88, false);
            int split = (int) (f_96543_ * .47);
            g.m_280509_(16, 65, split - 8, f_96544_ - 72, 0xFF202D31);
            if (preview != null) {
                // Example: width 400 gives split 188, so (188 − 30) × 0.35 = 55.3. Height 300
                // gives 152 × 0.38 = 57.76. At zoom 1 the base is 55, and it is floored at 8.
                int base = (int) (Math.min((split - 30) * .35, (f_96544_ - 148) * .38) * zoom);
                int x = split / 2, y = f_96544_ - 88;
                // Pins these fields to 180F every frame, so dragging changes the view only through
                // angle in the quaternion.
                preview.f_20883_ = 180F; preview.f_20884_ = preview.f_20883_;
                preview.m_146922_(180F); preview.f_19859_ = preview.m_146908_(); preview.m_5616_(180F); preview.f_20886_ = 180F;
                // Paired with m_280618_ after drawing, bounded to the model panel.
                g.m_280588_(16, 65, split - 8, f_96544_ - 72);
                // Rotates Z by π, tilts X by -0.1 radians, then turns Y by angle converted to
                // radians.
                InventoryScreen.m_280432_(g, x, y, Math.max(8, base),
                        new Quaternionf().rotationZ(3.1415927F)
                                .rotateX(-.1F).rotateY(angle * 3.1415927F / 180F), null, preview);
                g.m_280618_();
            } else g.m_280137_(f_96547_, "Нужна встреча в мире", split / 2, (f_96544_ - 70) / 2, 0xFFA9B8BC);
            int tx = split + 8, width = f_96543_ - tx - 20, y = 70;
            // Locked entries show the encounter rule; entries 6–17 build their text from label().
            String text = !unlocked()
                    ? "Запись закрыта. Встреть живое существо: не дальше 20 блоков и в прямой видимости. Просмотр не выдаёт лут и не создаёт существ."
                    : index < 6 ? DETAILS[index] :
                    "Профессиональный вариант жителя Цитадели: " + label() +
                            ". Отличается рабочими аксессуарами. Прежние диалоги, торговля и распорядок сохранены.";
            if (index < 3 && unlocked()) {
                // counts is used only when it has exactly three values, and negative kill counts
                // show as 0.
                int[] c = stats.m_128465_("counts");
                text += "\n\nВстречи: " + (c.length == 3 ? c[index] : 0) +
                        " • Победы: " + Math.max(0, stats.m_128451_("kills" + index)) +
                        "\nМатериал доступен в луте после победы игрока. Счётчик встреч ведётся с 0.22; помнит последние 64 UUID.\n"
                        + "Исследования и технологии: /rvresearch.";
            }
            List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(text), Math.max(70, width));
            // Example: height 300 and y 70 give (300 − 96 − 70) / 12 + 1 = 12 lines.
            int visibleLines = Math.max(1, (f_96544_ - 96 - y) / 12 + 1);
            // Clamps scroll so the last page stays full, including after the text gets shorter.
            textScroll = Math.min(textScroll, Math.max(0, lines.size() - visibleLines));
            g.m_280588_(tx, 66, f_96543_ - 18, f_96544_ - 90);
            for (int i = textScroll; i < Math.min(lines.size(), textScroll + visibleLines); i++) {
                g.m_280649_(f_96547_, lines.get(i), tx, y, 0xFFD8E1E1, false); y += 12;
            }
            g.m_280618_();
            // Shown only when text overflows; 20 lines at scroll 8 reads "9–20 / 20".
            if (lines.size() > visibleLines)
                g.m_280056_(f_96547_, "↕ " + (textScroll + 1) + "–" +
                                Math.min(lines.size(), textScroll + visibleLines) + " / " + lines.size(),
                        tx, f_96544_ - 85, 0xFFA6BDBA, false);
            g.m_280056_(f_96547_, "ЛКМ: вращение • колесо: масштаб", 20, f_96544_ - 66, 0xFFA6BDBA, false);
            // Widgets are drawn last, so they sit above the panels.
            super.m_88315_(g, mx, my, t);
        }
    }
}
