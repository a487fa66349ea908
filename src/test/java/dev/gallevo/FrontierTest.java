/*
 * Drives the game end to end through Game.play: each test sends a script of typed commands to a
 * fresh game process, then searches the whole printed transcript. Shared openings such as
 * CURVE_SIGNAL are glued in front of a test's own lines by join, so later steps start from the
 * state the opening leaves. Commands run strictly in order. Many checks depend on that order,
 * either through tick waits that let the world act or through marker lines typed with say that
 * split the transcript into before and after. Each test also rejects any transcript containing
 * Exception, because the process's error stream is merged into its output.
 */
package dev.gallevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class FrontierTest {
    /**
     * Flattens the arrays, in the order given, into one new array: CURVE_SIGNAL plus a two-line
     * array yields CURVE_SIGNAL's lines followed by those two, and no arguments yield an empty
     * array.
     */
    static String[] join(String[]... parts) { return Stream.of(parts).flatMap(Stream::of).toArray(String[]::new); }

    /** curve_signal from the golden gun's P menu to its claim: archive, archivist, lectern, refuge, portal under the barrier. */
    static final String[] CURVE_SIGNAL = {"/gallevo role off", "give gallevo:portal_gun", "give minecraft:gold_ingot 8", "craft gallevo:evil_morty_portal_gun",
        "give gallevo:golden_portal_fluid 4",
        "give minecraft:amethyst_shard", "hold 0", "sneak on", "use", "sneak off",
        "key P", "click СИГНАЛ", "click СКАНИРОВАТЬ", "tick 5", "click СИГНАЛ", "click В АРХИВ", "tick 5",
        "use", "tick 30", "tp 0.5 -60 3.5", "tick 10",                                   // into the golden portal: the archive
        "tp 1024.5 66 1016.5", "interact", "tick 12",                                    // the archivist
        "tp 1018.5 66 1025.5", "look 0 60", "useon", "tick 12",                           // the lectern, 1 amethyst
        "look 0 0", "use", "tick 30", "tp 1018.5 66 1028.5", "tick 10",                   // through the portal to the refuge
        "tp 1536.5 135 1020.5", "interact", "tick 12", "click Пропустить",                // Evil Morty
        "use", "tick 30",                                                                 // golden portal under the barrier
        "key J", "tick 5", "click Сохранить тайну убежища", "click Yes", "tick 5", "click Получить награду", "tick 5", "esc"};

    @Test
    void beyondWorldsLandingPadLowGravityBandAndCrystals() {
        // The say lines print <Dev> next and <Dev> garden into the transcript, and the splits
        // below use them as markers, so they must stay between the steps they separate.
        String out = Game.play("/gallevo role off", "give gallevo:evil_morty_portal_gun", "give gallevo:golden_portal_fluid 4", "hold 0",
            "sneak on", "use", "sneak off", "use", "tick 30", "tp 0.5 -60 3.5", "tick 5",      // surface address: a landing pad is built
            "use", "tick 30",                                                                  // the same region again: the same pad
            "tp 10.5 170 10.5", "tick 60", "say next",                                           // a fall inside the drift band
            "tp 60.5 170 10.5", "tick 60",                                                     // the same fall outside it
            "tp 0.5 64 0.5 gallevo:beyond_garden", "tick 5", "say garden", "key W+LEFT_CONTROL 40", "screen"); // sprinting on crystals
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count is always
        // occurrences plus one: length 3 means the address line appeared exactly twice, once for
        // each use that opened a portal.
        assertTrue(out.split("\\[bar] Адрес: gallevo:beyond_reach / 0, 138, 0", -1).length == 3, out);
        // The text before the first <Dev> next covers the fall at x 10.5, and the next piece
        // covers the fall at x 60.5.
        String[] parts = out.split("<Dev> next");
        assertFalse(parts[0].contains("Dev died"), out);
        assertTrue(parts[1].contains("[chat] Dev died"), out);
        // Only the text after <Dev> garden is searched, so a health line printed earlier cannot
        // satisfy this: one point lost from 20 gives 19/20.
        assertTrue(out.split("<Dev> garden")[1].contains("[health] 19/20"), out); // the crystals' resonance hurts
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void citadelCityIsBuiltAndItsCitizensTalk() {
        // /rickcity is typed four times: in the starting world, right after the teleport into the
        // citadel, after one tick, and after forty more, so the transcript holds its message for
        // each state checked below.
        String out = Game.play("/gallevo role off", "/rickcity", "tp 0 70 0 gallevo:citadel", "/rickcity", "tick", "/rickcity", "tick 40", "/rickcity",
            "tp 12278.5 100 12221.5", "interact", "attack", "tick 5", "key J", "tick", "screen",
            // the trader "Ячейки" stands at the district's stall (origin + (-8, 0, -56)): 3 emeralds for an energy cell
            "esc", "give minecraft:emerald 5", "tp 12280.5 100 12230.5", "look 0 0", "interact", "screen",
            "click 3 × item.minecraft.emerald → 1 × Энергоячейка", "esc", "screen");
        assertTrue(out.contains("[chat] Сначала войди в измерение Цитадели через портал."), out);
        assertTrue(out.contains("[chat] Новый район Цитадели строится: 0%."), out);
        // The pattern [1-9]\d? accepts 1 to 99 with no leading zero, so neither a 0% nor a 100%
        // message can satisfy it; a report with progress strictly between them is needed.
        assertTrue(out.matches("(?s).*\\[chat] Новый район Цитадели строится: [1-9]\\d?%.*"), out);
        assertTrue(out.contains("[chat] Рик — инженер 1-1: Отдых после смены. Мосты держатся на моих расчётах."), out);   // citizens.json, kind 0
        // The attack typed after interact is what costs the reputation; the journal opened with J
        // then shows the same -2 as text.
        assertTrue(out.contains("[bar] На Цитадели не любят нападения на торговцев. Репутация −2."), out);
        assertTrue(out.contains("[text] РЕПУТАЦИЯ: -2"), out);
        assertTrue(out.contains("[screen] MerchantScreen \"Ячейки\"\n[widget] button [3 × item.minecraft.emerald → 1 × Энергоячейка]"), out);
        // Five emeralds given and one trade at three: 5 - 3 = 2 stay in slot 0, and the cell lands
        // in slot 1.
        assertTrue(out.contains("[hotbar] 0 minecraft:emerald x2\n[hotbar] 1 gallevo:energy_cell x1"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void goldenGunAndBeyondChapters() {
        // The three later chapters run back to back in one process after CURVE_SIGNAL, so each
        // starts from the state the previous claim left, and reordering the blocks changes what
        // the later assertions see.
        String out = Game.play(join(CURVE_SIGNAL, new String[]{
            // curve_echo: P → Сигнал → ПРОДОЛЖИТЬ sets the chapter's address; portal; three anchors with the scanner; choice; claim
            "key P", "click СИГНАЛ", "click ПРОДОЛЖИТЬ", "tick 5", "use", "tick 30", "tp 1536.5 135 1023.5", "tick 5",
            "hold 3", "tp 2035.5 135 1017.5", "look 0 60", "useon", "tick 10", "tp 2061.5 135 1017.5", "useon", "tick 10",
            "tp 2048.5 135 1037.5", "useon", "tick 10", "click Стабилизировать узел", "screen", "click Yes", "tick 5", "click Получить награду", "tick 5",
            "esc", "tick", "click Пропустить",
            // curve_sample: two records, the guard shot down, the container
            "hold 0", "key P", "click СИГНАЛ", "click ПРОДОЛЖИТЬ", "tick 5", "esc", "look 0 0", "use", "tick 30", "tp 2048.5 135 1040.5", "tick 5",
            "hold 3", "tp 2547.5 66 1017.5", "look 0 60", "useon", "tick 10", "tp 2573.5 66 1017.5", "useon", "tick 10",
            "give gallevo:laser_blaster", "hold 5", "tp 2560.5 66 1036.5", "tick", "look -172 14", "use", "tick 11", "use", "tick 11", "use", "tick 11",
            "hold 3", "tp 2560.5 66 1037.5", "look 0 60", "useon", "tick 10", "click Пропустить",
            "key J", "tick 5", "click Вернуть образец владельцу", "click Yes", "tick 5", "click Получить награду", "tick 5", "esc", "tick",
            // curve_observer: two beacons, the drone, Evil Morty
            "hold 0", "key P", "click СИГНАЛ", "click ПРОДОЛЖИТЬ", "tick 5", "esc", "look 0 0", "use", "tick 30", "tp 2560.5 66 1040.5", "tick 5",
            "hold 3", "tp 3059.5 135 1017.5", "look 0 60", "useon", "tick 10", "tp 3085.5 135 1017.5", "useon", "tick 10",
            "tp 3072.5 135 1034.5", "look 0 0", "interact", "tick 10", "tp 3072.5 135 1023.5", "look 180 0", "interact", "tick 10",
            "key J", "tick 5", "click Скрыть маршрут", "click Yes", "tick 5", "click Получить награду", "tick 5", "esc",
            "hold 0", "key P", "click СИГНАЛ", "screen"}));
        assertTrue(out.contains("[screen] GoldenInstrumentScreen \"Сигнал Злого Морти\""), out);
        assertTrue(out.contains("[bar] Адрес архива установлен."), out);
        assertTrue(out.contains("[bar] Адрес: gallevo:beyond_reach / 2048, 135, 1021"), out);
        assertTrue(out.contains("[bar] Якорь 3: след ведёт в Стеклянный сад."), out);
        assertTrue(out.contains("Репутация: +6. Изменить решение нельзя."), out); // what the Beyond chapter gives
        assertTrue(out.contains("[bar] Адрес: gallevo:beyond_garden / 2560, 66, 1021"), out);
        assertTrue(out.contains("[bar] Охрана устранена."), out);
        assertTrue(out.contains("[bar] Контейнер открыт."), out);
        assertTrue(out.contains("[bar] Дрон: «Я храню маршруты"), out);
        assertTrue(out.contains("[bar] Злой Морти: «Ты вернул чужую вещь."), out);
        // With limit -1, a length of 4 means the completion line occurs exactly three times in the
        // whole transcript, no more and no fewer.
        assertTrue(out.split("\\[bar] Глава завершена\\.", -1).length == 4, out);   // three chapters claimed, in order
        // The last key P, СИГНАЛ and screen come after the final claim, so this checks the button
        // in that final state.
        assertTrue(out.contains("[widget] button [ПРОДОЛЖИТЬ] (inactive)"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void citadelChaptersMemoryCaseAndCurveSignal() {
        // After CURVE_SIGNAL, the journal is paged forward twice with ▶ to reach the case; the
        // three interviews, the two useon spots and the three picks follow, each with a tick wait
        // before the next step.
        String out = Game.play(join(CURVE_SIGNAL, new String[]{"key J", "click ▶", "click ▶", "click Ложное воспоминание", "tick 5",
            "click Принять контракт", "tick 5", "click Отправиться / вернуться к площадке", "tick 5",
            "tp 2040.5 66 1015.5", "interact", "tick 12", "tp 2048.5 66 1015.5", "interact", "tick 12", "tp 2056.5 66 1015.5", "interact", "tick 12",
            "tp 2042.5 66 1025.5", "look 0 60", "useon", "tick 12", "tp 2054.5 66 1025.5", "useon", "tick 12",
            "key J", "tick 5", "click Рик — инженер", "tick 5", "click Морти — курьер", "tick 5", "click Рик — медик", "tick 5",
            "click Стереть ложные записи", "click Yes", "tick 5", "click Получить награду", "tick 5", "screen"}));
        assertTrue(out.contains("[chat] Опросная комната."), out);
        assertTrue(out.contains("[chat] Рик — медик: "), out);
        assertTrue(out.contains("[chat] Сбой камер: с 17:30"), out);
        assertTrue(out.contains(": «Но ведь мы так хорошо проводили время…» Ложное воспоминание распадается."), out);
        assertTrue(out.contains("[chat] Архивариус: «Это адрес не из нашей сети."), out);
        assertTrue(out.contains("[chat] Архив расшифрован."), out);
        assertTrue(out.contains("[chat] Золотой портал работает под барьером."), out);
        // Both marks are read from the final screen dump, taken after the reward claim, so each
        // entry must still show as done at the end of the script.
        assertTrue(out.contains("[text] ✓ Ложное воспоминание"), out);
        assertTrue(out.contains("[text] ✓ Жёлтый адрес"), out);
        assertFalse(out.contains("Exception"), out);
    }
}
