/*
 * Checks the kit, the weapons and the portal gun by running typed scripts through Game.play and
 * searching the transcript. LOADED is the shared opening for the portal tests: it hands out the
 * kit and a fluid capsule, then, with the gun in slot 1, inserts the capsule, so the scripts that
 * follow start with a filled gun.
 */
package dev.gallevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PortalGunTest {
    static final String[] LOADED = {"/gallevo kit", "give gallevo:portal_fluid_capsule", "hold 1", "sneak on", "use", "sneak off"};

    @Test
    void starterKitPutsFourItemsInTheHotbar() {
        String out = Game.play("/gallevo kit", "screen");
        assertTrue(out.contains("[hotbar] 0 gallevo:laser_blaster x1\n[hotbar] 1 gallevo:portal_gun x1\n"
                + "[hotbar] 2 gallevo:morty_pistol x1\n[hotbar] 3 gallevo:saucer_remote x1"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void blasterAndPistolBoltsKillAHunterInTheirPath() {
        String out = Game.play("/gallevo kit", "/gallevo spawn hunter", "use", "tick 8", "use", "tick 8", "hold 2", "use",
                "tick 30", "attack");
        // Two uses are made with slot 0, the blaster, and one with slot 2, the pistol: 2 × 12 = 24
        // stays below 30, so only the third bolt kills, and attack then finds no target.
        assertTrue(out.contains("[game] nothing to attack"), out); // three bolts of 12 took the hunter's 30 health
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void portalGunOpensLinkedPortalsThatCarryThePlayerToTheTargetWorld() {
        String out = Game.play(Game.with(LOADED, "use", "tick 20", "/gallevo world ice", "tick 20",
                "tp 0.5 -60 3.5", "tick 250", "give gallevo:evil_morty_portal_gun", "give gallevo:golden_portal_fluid 2", "hold 4",
                "sneak on", "use", "sneak off", "/gallevo world desert", "tick 20"));
        assertTrue(out.contains("[bar] Адрес: minecraft:overworld / 1200, 101, 1196"), out); // lab portal first
        assertTrue(out.contains("[bar] Адрес: gallevo:frozen_wastes / 128, 64, 128"), out);
        assertTrue(out.contains("[bar] Мороз! Надень кожаную броню или укройся в тарелке."), out); // only felt there
        assertTrue(out.contains("[bar] Адрес: gallevo:scorched_desert / 128, 64, 128"), out); // the command aims the golden gun held
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void portalFluidCapsuleRefillsTheGunAndAnEmptyGunRefuses() {
        // The kit's gun starts empty: the first use prints the no-fluid line, and the sneaking use
        // without a capsule prints the capsule-needed line, before a capsule is given and
        // inserted.
        String out = Game.play("/gallevo role off", "/gallevo kit", "hold 1", "use", "tick 12", "sneak on", "use", "tick 12",
                "give gallevo:portal_fluid_capsule", "use", "sneak off", "screen", "use", "screen");
        assertTrue(out.contains("[bar] Нет жидкости. Shift + ПКМ — вставить подходящую капсулу (24 импульса)."), out);
        assertTrue(out.contains("[bar] Нужна капсула жидкости или резервуар уже полон."), out);
        assertTrue(out.contains("[text] ЖИДКОСТЬ  24 / 24"), out);
        // The gun holds 24 when full, and the use after sneak off spends one, so the second screen
        // dump shows 24 - 1 = 23.
        assertTrue(out.contains("[text] ЖИДКОСТЬ  23 / 24"), out); // one shot spends one impulse
    }

    @Test
    void pairPortalsSetOnTheDeviceLinkAThenBAndCarryThroughAToB() {
        String out = Game.play(Game.with(LOADED, "/gallevo role off", "key P", "click А ↔ Б", "click АКТИВИРОВАТЬ А / Б", "tick 10",
                "use", "tick 15", "look 180 0", "tp 0.5 -60 2.5", "use", "tick 15", "tp 0.5 -60 0.5", "use", "tick 20",
                "look 0 0", "tp 1.5 -60 3.5", "tick", "key P", "click КООРДИНАТЫ", "click Мои координаты", "screen"));
        assertTrue(out.contains("[bar] Адрес сохранён."), out);
        assertTrue(out.contains("[bar] А установлен. Второй ПКМ — Б. C — сброс."), out);
        assertTrue(out.contains("[bar] Б должен быть не ближе пяти блоков от А."), out);
        assertTrue(out.contains("[bar] А ↔ Б связаны. Проходи или бросай предметы."), out);
        // Stepping into A from the tp at 1.5, -60, 3.5 must carry the player away, so z reads -4
        // instead of 3.
        assertTrue(out.contains("[widget] edit [1]\n[widget] edit [-60]\n[widget] edit [-4]"), out); // out of B, 1 to the side
        assertFalse(out.contains("Exception"), out);
    }
}
