/*
 * Starts the game through Game.play and checks the start report and the character choice, made
 * both by key V and by command.
 */
package dev.gallevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theGameStartsWithTheModJoined() {
        String out = Game.play("give gallevo:portal_gun", "screen");
        // [1-9]\d* rejects a count of 0, so items and entity types must each report at least one
        // entry, and the sound event count must start with a nonzero digit.
        assertTrue(out.matches("(?s).*\\[game] started: .*item [1-9]\\d*,.*entity_type [1-9]\\d*,.*sound_event [1-9].*"), out);
        // Keys, renderers and overlays must be nonzero too, while configs must be exactly 2 and
        // the level list must include the frozen wastes.
        assertTrue(out.matches("(?s).*keys [1-9]\\d*, renderers [1-9]\\d*, overlays [1-9]\\d*, configs 2, levels minecraft:overworld .*gallevo:frozen_wastes.*"), out);
        assertFalse(out.contains("no item"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void characterRoleIsChosenByKeyAndByCommand() {
        String out = Game.play("key V", "screen", "click Выбрать Рика", "tick 130", "screen", "click Пропустить", "tick 20",
                "/gallevo role morty", "tick 60", "/gallevo morty wait", "tick", "/gallevo role nobody");
        assertTrue(out.contains("[screen] CharacterScreen"), out);
        assertTrue(out.contains("[widget] button [Выбрать Морти]"), out);
        assertTrue(out.contains("[text] Привет, Рик. Уютный гараж. Тесноват для гения."), out); // rick's garage intro begins
        assertTrue(out.contains("[chat] Персонаж: morty. Вид от третьего лица: F5."), out);
        assertTrue(out.contains("[world] Жду. Моё время, между"), out); // the new partner, Rick, answers the first call
        assertFalse(out.contains("Персонаж: nobody"), out);
    }
}
