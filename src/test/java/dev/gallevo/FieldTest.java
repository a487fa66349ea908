/*
 * Plays scripted sessions for field work and checks transcript lines. The sessions cover scans and
 * scenes, habitat hazards and beast attack cycles, the bestiary, the Cronenberg quest chain,
 * research routes, world feature placement, and a drawing pass over renderers. placeAndScan builds
 * the repeated place-then-scan steps used in the field test. The other tests write their scripts
 * inline or grow them in lists before one Game.play call.
 */
package dev.gallevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Jobs 36–42: field scans and scenes, habitat worlds and beasts, bestiary, Cronenberg quest, research, world features, drawing. */
class FieldTest {
    /** Places the held block (slot `block`) in front at yaw 0, 90 and 180 and scans each with the scanner in slot `scanner`. */
    static List<String> placeAndScan(int block, int scanner) {
        // For each of the three yaws, the block is placed 30 degrees below that facing and then
        // scanned with the scanner used on that spot. The 21 ticks give each scan time before the
        // next placement.
        List<String> l = new ArrayList<>();
        for (String yaw : new String[] {"0", "90", "180"})
            l.addAll(List.of("look " + yaw + " 30", "hold " + block, "useon", "hold " + scanner, "useon", "tick 21"));
        return l;
    }

    @Test
    void fieldScanTrialClaimWorkAndScene() {
        // Items fill hotbar slots in the order given, which places bone blocks in slot 0, the
        // scanner in slot 1 and lecterns in slot 2, matching the slot numbers passed to
        // placeAndScan below.
        List<String> l = new ArrayList<>(List.of("tp 0.5 64 0.5 gallevo:cronenberg_earth", "give minecraft:bone_block 3", "give gallevo:field_scanner",
                "give minecraft:lectern 3", "give minecraft:iron_ingot 8", "give minecraft:copper_ingot 4", "give minecraft:redstone 2"));
        l.addAll(placeAndScan(0, 1));
        l.addAll(List.of("/rvfield trial", "/rvscene 3", "tick 100", "esc", "tick", "screen", "esc",
                "tp 0.5 64 0.5 gallevo:citadel"));
        l.addAll(placeAndScan(2, 1));
        // The second work call comes right after the first, so it reports the wait until the next
        // shift instead of closing another.
        l.addAll(List.of("/rvfield claim", "/rvfield work", "/rvfield work"));
        String out = Game.play(l.toArray(String[]::new));
        assertTrue(out.contains("[bar] Разрушенная Земля • 3/3"), out);
        assertTrue(out.contains("[bar] Аномалия: отступай при зарядке удара."), out);
        assertTrue(out.contains("[bar] Сцена ещё не открыта."), out);
        assertTrue(out.contains("[screen] SceneScreen \"РАЗРУШЕННАЯ ЗЕМЛЯ / КАРАНТИН\""), out);
        assertTrue(out.contains("[bar] Цитадель Риков • 3/3"), out);
        assertTrue(out.contains("[bar] Исследование завершено. Личная награда получена один раз."), out);
        assertTrue(out.contains("[bar] Смена закрыта. +1 репутация Цитадели."), out);
        assertTrue(out.contains("[bar] Следующая смена через 20 мин."), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void habitatExposureAndBeastAttackCycle() {
        // The long first tick runs into night, so a frost carapace can spawn naturally while the
        // player stands in the frozen wastes. The desert visit drains hunger, and the fused mutant
        // is hatched from an egg and watched for 200 ticks.
        String out = Game.play("tick 12600", "tp 0.5 64 0.5 gallevo:frozen_wastes", "tick 2000", "tp 0.5 64 0.5 gallevo:scorched_desert", "tick 400", // nightfall first
                "tp 0.5 64 0.5 gallevo:cronenberg_earth", "give gallevo:fused_mutant_spawn_egg", "look 0 30", "useon", "tick 200");
        assertTrue(out.contains("[bar] Мороз! Надень кожаную броню"), out);
        assertTrue(out.contains("[game] animation gallevo:frost_carapace body spawn"), out); // spawned naturally at night while standing there
        assertTrue(out.contains("[bar] Жара расходует сытость."), out);
        // (?s) lets . cross newlines, so the pattern asks for windup, strike, recover and a second
        // windup in that order, which shows the attack cycle repeating.
        assertTrue(out.matches("(?s).*fused_mutant body windup.*fused_mutant body strike.*fused_mutant body recover.*fused_mutant body windup.*"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void bestiaryCountsASightingAndOpensTheGallery() {
        // The egg spawns a carapace in view, and 20 ticks let the sighting register. /rvmodels is
        // paged once with "Модель →". The kit's blaster then fires four times, 8 ticks apart, and
        // the teleport one block forward picks up the drop.
        String out = Game.play("/gallevo role off", "tp 0.5 64 0.5 gallevo:frozen_wastes", "give gallevo:frost_carapace_spawn_egg", "look 0 30", "useon", "tick 20",
                "/rvbestiary", "screen", "tick 20", "/rvmodels", "click Модель →", "screen", "esc",
                "/gallevo kit", "look 0 20", "use", "tick 8", "use", "tick 8", "use", "tick 8", "use", "tick 20", "tp 0.5 64 1.5", "screen");
        assertTrue(out.contains("[chat] Бестиарий: новая встреча."), out);
        assertTrue(out.contains("[screen] Gallery \"Gallevo • Бестиарий и модели\""), out);
        // The gallery numbers its entries out of 18, and the carapace is the first.
        assertTrue(out.contains("[text] 1 / 18   •   Ледяной панцирник"), out);
        assertTrue(out.contains("[text] Встречи: 1 • Победы: 0"), out);
        assertTrue(out.contains("[text] 2 / 18   •   Песчаный ловчий"), out);
        assertTrue(out.contains("Запись закрыта."), out); // not met yet
        assertTrue(out.matches("(?s).*\\[hotbar\\] \\d gallevo:frost_plate x.*"), out); // four blaster bolts killed it; its plate lay where it fell
    }

    @Test
    void cronenbergQuestFromBeginToFinish() {
        // The district is placed at -24, 64, -24 and each interaction runs from a fixed spot near
        // it: the terminal, the supplies chest, three forms hatched from eggs, the archive and the
        // transmitter. The route is started, reset with a Yes confirmation and started again, so
        // both the reset message and a fresh run appear.
        String out = Game.play("tp -24 64 -24 gallevo:cronenberg_earth", "/place feature gallevo:cronenberg_district",
                "tp -29.5 64 -19.5", "look 180 45", "useon", "screen", "esc",
                "/rvcronenberg", "tick 5", "click Начать маршрут", "tick 5", "click Сбросить маршрут", "click Yes", "tick 5", "click Начать маршрут", "tick 5", "esc",
                "tp -25.5 64 -27.5", "look 180 30", "useon", "look 0 40",
                "give gallevo:cronenberg_watcher_spawn_egg", "give gallevo:cronenberg_crawler_spawn_egg", "give gallevo:cronenberg_maw_spawn_egg",
                "hold 0", "useon", "hold 1", "useon", "hold 2", "useon", "tick 20",
                "give gallevo:mutant_tissue 2", "give minecraft:redstone 4", "tp -28.5 64 -23.5", "look 90 60", "useon", "tick 5",
                "tp -18.5 69 -23.5", "look 90 60", "useon", "tick 5", "click Исход: личное поле", "tick 5", "screen");
        assertTrue(out.contains("[chat] После ухода Рика: найди уличный терминал"), out);
        assertTrue(out.contains("[chat] Маршрут сброшен."), out);
        // The chest's slot number is not fixed, so a regex with \d+ matches any slot holding the
        // two tissue.
        assertTrue(out.matches("(?s).*\\[slot\\] \\d+ gallevo:mutant_tissue x2\n.*"), out); // the supplies chest holds what the archive asks for
        assertTrue(out.matches("(?s).*\\[slot\\] \\d+ minecraft:redstone x4\n.*"), out);
        assertTrue(out.contains("[chat] Запись эвакуации"), out);
        assertTrue(out.contains("[chat] Три формы изучены."), out);
        assertTrue(out.contains("[chat] Архив восстановлен."), out);
        assertTrue(out.contains("[chat] Передатчик найден."), out);
        assertTrue(out.contains("[chat] Личное поле включено на 5 минут"), out);
        assertTrue(out.contains("[text] Стадия 5/5 • Завершено"), out);
        // Standing at x -18.5 and facing yaw 90, toward negative x, the player's target is the
        // block at x -20, one west of the block they occupy.
        assertTrue(out.contains("[text] Передатчик: -20, 69, -24"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void researchRouteStartScanFinishAndCancel() {
        // The analyzer starts the route, which sends the player to the frozen wastes. Scans are
        // taken at x 0.5, 10.5 and 20.5, ten blocks apart, and the third scan runs from the menu
        // after a carapace is hatched close by. Back in the overworld the frost plates, redstone
        // and paper are handed in. The next route is then started and cancelled with a Yes
        // confirmation.
        String out = Game.play("give gallevo:sample_analyzer", "look 0 30", "useon", "tick 5", "/rvresearch", "click Начать", "tick 5",
                "tp 0.5 64 0.5 gallevo:frozen_wastes", "give minecraft:compass", "hold 0", "look 0 60", "/rvresearch scan",
                "tp 10.5 64 0.5", "tick 5", "/rvresearch scan", "tp 20.5 64 0.5", "tick 5", "esc",
                "give gallevo:frost_carapace_spawn_egg", "hold 1", "look 0 30", "useon", "tick 20", "hold 0", "look 0 60",
                "/rvresearch", "tick 5", "click Скан точки", "tick 5", "tp 0.5 -60 0.5 minecraft:overworld",
                "give gallevo:frost_plate 2", "give minecraft:redstone 4", "give minecraft:paper", "tick 5", "/rvresearch", "tick 5", "click Сдать анализ", "tick 5",
                "click Начать", "tick 5", "click Отменить маршрут", "click Yes", "tick 5", "screen");
        assertTrue(out.contains("[chat] Экспедиция подготовлена. Мир: Ледяная пустошь."), out);
        assertTrue(out.contains("[chat] Полевое исследование: 3/3. Существо изучено."), out);
        assertTrue(out.contains("[chat] Исследование завершено: Терморегулятор."), out);
        assertTrue(out.contains("[text] ✓ Терморегулятор • Ледяная пустошь"), out);
        // A handed-in study is offered again only after its repeat delay, so the next start picks
        // another world.
        assertTrue(out.contains("[text] Изучено, сдано: 1 • повтор через"), out); // its start is offered again after a day: the next route starts
        assertTrue(out.contains("[chat] Экспедиция подготовлена. Мир: Выжженная пустыня."), out);
        assertTrue(out.contains("[chat] Экспедиция отменена без награды"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void worldFeaturesArePlacedThroughTheHostsPlaceCall() {
        // Each teleport that names a dimension moves the player into that world before the feature
        // is placed there. The last two placements run in the beyond garden, where the district
        // can't be placed and the unknown id isn't found.
        String out = Game.play("tp 8 64 8 gallevo:frozen_wastes", "/place feature gallevo:alien_landmarks",
                "tp 40 64 8 gallevo:cronenberg_earth", "/place feature gallevo:organic_ruins", "tp 80 64 8", "/place feature gallevo:quarantine_lab",
                "tp 120 64 8", "/place feature gallevo:habitat_signs", "tp 8 64 8 gallevo:citadel", "/place feature gallevo:citadel_landmarks",
                "tp 8 64 8 gallevo:microverse", "/place feature gallevo:microverse_landmarks", "tp 8 64 8 gallevo:froopyland", "/place feature gallevo:froopyland_landmarks",
                "tp 8 64 8 gallevo:anatomy_park", "/place feature gallevo:anatomy_park_landmarks", "tp 8 133 8 gallevo:beyond_reach", "/place feature gallevo:amber_islands",
                "tp 8 64 8 gallevo:beyond_garden", "/place feature gallevo:glass_groves", "tp 40 64 8", "/place feature gallevo:resonance_cave",
                "/place feature gallevo:cronenberg_district", "/place feature gallevo:no_such_feature");
        // The eleven names checked match the eleven features placed in their own worlds.
        for (String f : List.of("alien_landmarks", "organic_ruins", "quarantine_lab", "habitat_signs", "citadel_landmarks", "microverse_landmarks",
                "froopyland_landmarks", "anatomy_park_landmarks", "amber_islands", "glass_groves", "resonance_cave"))
            assertTrue(out.contains("[chat] Placed feature gallevo:" + f), out);
        assertTrue(out.contains("[chat] Failed to place feature gallevo:cronenberg_district"), out); // only in Cronenberg Earth, on its grid
        assertTrue(out.contains("[chat] Failed to place feature gallevo:no_such_feature"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void drawingRunsRenderersLayersAndOverlaysEachFrame() {
        // The sessions switch roles with the intro skipped, give the golden gun, the kit, a saucer
        // and a hunter, then fire once. /rickcity is called both in the overworld and in the
        // citadel, and then from a distant point.
        List<String> l = new ArrayList<>(List.of("/gallevo role rick", "tick 10", "click Пропустить", "tick", "/gallevo role off", "tick", "/gallevo role morty", "tick", // Morty, then Rick
                "give gallevo:evil_morty_portal_gun", "/gallevo kit", "/gallevo saucer", "/gallevo spawn hunter", "tick 40", "hold 1", "tick", "hold 0", "use", "tick 20",
                "/rickcity", "tp 0 70 0 gallevo:citadel", "/rickcity", "tick", "/rickcity", "tick 40", "/rickcity", "tp 12278.5 100 12221.5", "tick", // the citizens
                "tp 0.5 64 0.5 gallevo:cronenberg_earth", "hold 6", "look 0 30"));
        // Each of the nine eggs is given and used on the block looked at, so every beast's model
        // and animations get drawn.
        for (String egg : List.of("frost_carapace", "dune_stalker", "fused_mutant", "cronenberg_watcher", "cronenberg_crawler", "cronenberg_maw", "amber_ray", "glass_watcher", "lab_aberration"))
            l.addAll(List.of("give gallevo:" + egg + "_spawn_egg", "useon"));
        l.addAll(List.of("tick 5", "/rvbestiary", "tick 5", "esc", "give gallevo:shrink_gun", "give gallevo:graviboots", "give gallevo:shield_belt"));
        // All nine hotbar slots are held in turn, with a tick each, so every item in them is
        // drawn.
        for (int slot = 0; slot < 9; slot++) l.addAll(List.of("hold " + slot, "tick")); // each item with its own renderer, through its builtin/entity model
        String out = Game.play(l.toArray(String[]::new));
        assertTrue(out.contains("[game] animation gallevo:cronenberg_maw body spawn"), out);
        assertFalse(out.contains("[error]"), out); // a missing model or animation file is an error, as in GeckoLib
        assertFalse(out.contains("Unable to find animation"), out);
        assertFalse(out.contains("Exception"), out);
    }
}
