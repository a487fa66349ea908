/*
 * Plays scripted sessions for the portal gun's keys and device screen and checks transcript lines.
 * Favourites, the exit check, visit history and address entry are covered, along with the address
 * book, the arena and spawn commands, and the portal workbench. Each test builds one command list,
 * plays it once or a few times, and asserts on contained text.
 */
package dev.gallevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeviceTest {
    @Test
    void portalKeysOpenTheDeviceCloseThePortalsAndInspectTheGun() {
        // The sneaking use with the capsule in slot 1 reloads the gun. The plain use then opens a
        // portal, so the first C closes it and the second has nothing left to close.
        String out = Game.play("/gallevo role off", "/gallevo kit", "give gallevo:portal_fluid_capsule", "hold 1",
                "sneak on", "use", "sneak off", "key P", "screen", "esc", "use", "tick 10",
                "key C", "tick 5", "key C", "tick 5", "key O");
        assertTrue(out.contains("[screen] PortalInstrumentScreen \"Атлас измерений Рика\""), out);
        // Because both bar lines appear adjacent, this checks the second C press right after the
        // first.
        assertTrue(out.contains("[bar] Порталы закрываются.\n[bar] Нет открытых порталов."), out);
        assertTrue(out.contains("[game] animation mechanism inspect"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void deviceScreenKeepsFavouritesChecksTheExitShowsHistoryAndWritesTheAddress() {
        // Visiting the frozen wastes at 0.5, 70, 0.5 and coming back fills the history. The three
        // BACKSPACE presses clear the Y field before 70 is typed, so the saved address is 0, 70, 0
        // in that world.
        String out = Game.play("/gallevo role off", "/gallevo kit", "hold 1", "tp 0.5 70 0.5 gallevo:frozen_wastes",
                "tp 0.5 -60 0.5 minecraft:overworld", "key P", "tick", "click ☆ В избранное", "tick 5",
                "click ☆ Избранное", "click Проверить", "tick", "screen", "click История", "tick", "screen",
                "click КООРДИНАТЫ", "click Ледяная пустошь", "click Y", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "type 70", "click ЗАДАТЬ АДРЕС", "tick 6", "key P", "screen");
        assertTrue(out.contains("[widget] button [★ Все]"), out);
        assertTrue(out.contains("[widget] button [★ Убрать]"), out);
        assertTrue(out.contains("[text] Площадка проверена ✓"), out); // the DeviceNetwork reply's exit status
        // Position 0.5, 70, 0.5 shows as the block coordinates 0, 70, 0.
        assertTrue(out.contains("[widget] button [Ледяная пустошь  / 0, 70, 0]"), out);
        assertTrue(out.contains("[bar] Адрес сохранён. Выход прогревается; ПКМ — открыть портал."), out);
        assertTrue(out.contains("[widget] edit [0]\n[widget] edit [70]\n[widget] edit [0]"), out); // reopened on it
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void addressBookSavesRenamesUsesDeletesAndRecordsArrivals() {
        // The first save runs with no name typed, which gives the refusal. "База" is saved next,
        // and typing "2" into the selected entry before renaming gives "База2". After the gun is
        // set to it and the entry is deleted, firing from 0.5, -60, 0.5 still opens at the stored
        // address.
        String out = Game.play("/gallevo role off", "/gallevo kit", "give gallevo:portal_fluid_capsule", "hold 1", "sneak on", "use",
                "sneak off", "tp 5.5 -60 5.5", "key P", "tick", "click Книга", "tick 4",
                "click Сохранить здесь", "tick 4", "type База", "click Сохранить здесь",
                "tick 4", "click База", "type 2", "click Переименовать", "tick 4", "screen",
                "click Настроить пушку", "tick 4", "click Удалить", "click Yes", "tick 4",
                "screen", "esc", "tp 0.5 -60 0.5", "use", "tick", "tp 0.5 70 0.5 gallevo:frozen_wastes", "key P", "tick", "key B", "tick 4",
                "click История прибытий", "screen");
        assertTrue(out.contains("[bar] Введи имя адреса."), out); // no name, nothing saved
        assertTrue(out.contains("[widget] button [> База2]"), out);
        // The save spot 5.5, -60, 5.5 is stored as the block 5, -60, 5.
        assertTrue(out.contains("[text] Обычный мир · 5, -60, 5"), out);
        assertTrue(out.contains("[bar] Пушка настроена: База2"), out);
        assertTrue(out.contains("[bar] Адрес: minecraft:overworld / 5, -60, 5"), out); // opens on the block where it was saved
        assertTrue(out.contains("[text] Пока пусто. Встань на место и нажми «Сохранить здесь»."), out);
        assertTrue(out.contains("[widget] button [Ледяная пустошь]"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void arenaBuildsTheLabWhoseAliensFightAndSpawnPutsAHunterAhead() {
        String arena = Game.play("/gallevo role off", "/gallevo arena", "tick 100");
        // Only the prefix is checked, so any lab alien counts as the killer.
        assertTrue(arena.contains("[chat] Dev died, slain by "), arena);
        String hunter = Game.play("/gallevo role off", "/gallevo spawn hunter", "tick 150");
        assertTrue(hunter.contains("[chat] Dev died, slain by Охотник"), hunter);
        // An unknown spawn name produces nothing: attack finds no target and the player survives
        // the 150 ticks.
        String nothing = Game.play("/gallevo role off", "/gallevo spawn nothing", "tick 150", "attack");
        assertTrue(nothing.contains("[game] nothing to attack"), nothing);
        assertFalse(nothing.contains("died"), nothing);
    }

    @Test
    void portalWorkbenchMakesACapsuleAndWithSneakAGunOrSaysWhatItNeeds() {
        // With nothing useful in hand, using the workbench prints the capsule recipe. Once the
        // capsule ingredients are held it makes a capsule; sneaking without gun materials prints
        // the gun recipe, and sneaking with them assembles the gun. The screen step then lists
        // both results.
        String out = Game.play("give gallevo:portal_workbench", "look 0 60", "useon", "hold 8", "useon",
                "give minecraft:glass_bottle", "give minecraft:slime_ball 2", "give minecraft:redstone 2",
                "give minecraft:ender_pearl", "useon", "sneak on", "useon", "give minecraft:iron_ingot 6",
                "give minecraft:redstone 4", "give minecraft:ender_pearl 2", "give minecraft:diamond", "useon",
                "sneak off", "screen");
        assertTrue(out.contains("[bar] Капсула: бутылочка + 2 слизи + 2 редстоуна + жемчуг. Shift — создать пушку."), out);
        assertTrue(out.contains("[bar] Капсула готова: 24 импульса. Shift + ПКМ с пушкой — перезарядка."), out);
        assertTrue(out.contains("[bar] Пушка: 6 железа + 4 редстоуна + 2 жемчуга + 1 алмаз. Без Shift — жидкость."), out);
        assertTrue(out.contains("[bar] Пушка собрана. Вставь жидкость: Shift + ПКМ."), out);
        assertTrue(out.contains("gallevo:portal_fluid_capsule x1") && out.contains("gallevo:portal_gun x1"), out);
        assertFalse(out.contains("Exception"), out);
    }
}
