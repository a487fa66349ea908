/*
 * Plays scripted sessions through Game.play and checks the returned transcript for companion and
 * gear behaviour: calling and flying the saucer, giving orders to a partner, saucer and foot trips
 * to other worlds, the N menu, gravity boots with the shield belt, and a voice line. PARTNERS and
 * RICK_TRIP are shared script fragments that Game.with splices into longer scripts. PARTNERS dumps
 * the partner list at each point it appears, and RICK_TRIP leaves the trip choice screen open for
 * the clicks that follow it. The other assertions read messages in their order of appearance.
 */
package dev.gallevo;

import static dev.gallevo.Game.with;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CompanionTest {
    /** /rvops, turned to its last page: the partners near the player with their modes. */
    static final String[] PARTNERS = {"tick 20", "/rvops", "click Далее", "click Далее", "click Далее", "click Далее",
            "click Далее", "click Далее", "click Далее", "screen", "esc"};
    /**
     * Callers continue directly with clicks on the choice screen this fragment leaves open, such
     * as a world name and a travel mode.
     */
    static final String[] RICK_TRIP = {"/gallevo role morty", "tick 100", "key M", "click В приключение с Риком", "tick"};

    @Test
    void saucerIsCalledBoardedFlownAndServiced() {
        // The saucer lands at 0, -60, 10, so the teleport to z 4 puts the player six blocks in
        // front before interact boards it. Sneaking while airborne and moving yields the exit
        // refusal, and the later energy cell and sneaking iron ingot steps give the charge and
        // repair messages.
        String out = Game.play("/gallevo role off", "give gallevo:saucer_remote", "use", "tp 0.5 -60 4", "attack", "interact",
                "key H", "key W+LEFT_ALT 12", "key I", "screen", "esc", "sneak on", "tick", "key B", "tick 10", "key R",
                "give gallevo:energy_cell", "hold 1", "use", "key H", "tick 10", "sneak on", "tick 3",
                "give minecraft:iron_ingot", "hold 1", "sneak on", "interact");
        assertTrue(out.contains("[bar] Тарелка: 0, -60, 10. ПКМ — сесть; H — купол."), out);
        assertTrue(out.contains("[bar] Пилот: WASD, пробел/Ctrl, H — купол, K — фары, M — Морти"), out);
        // Boosted flight carries the saucer from z 10 to z 28, 18 blocks, while the charge drops
        // by 3 from 1000.
        assertTrue(out.contains("Энергия: 997 / 1000") && out.contains("[text] Координаты: 0, -60, 28"), out); // boosted flight
        assertTrue(out.contains("[bar] Нельзя выйти в воздухе или на ходу. Остановись рядом с землёй."), out);
        assertTrue(out.contains("[bar] Место пассажира 1"), out);
        assertTrue(out.contains("[bar] Тарелка заряжена: 1000/1000."), out);
        assertTrue(out.contains("[bar] Корпус отремонтирован: 100%"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void partnerMortyComesByItselfTakesOrdersAndShootsAHostile() {
        // The script runs in this order: the rick role with the intro skipped, a Follow order from
        // the M menu, and PARTNERS; then the guard command and PARTNERS; then interact and
        // PARTNERS; and finally a parasite encounter. Each partner mode is therefore printed once,
        // in the order follow, guard, wait.
        String out = Game.play(with(with(new String[] {"/gallevo role rick", "tick 60", "click Пропустить", "tick 40",
                "key M", "screen", "click Следуй за мной"}, PARTNERS), with(with(new String[] {"/gallevo morty guard"}, PARTNERS),
                with(with(new String[] {"interact"}, PARTNERS), "/gallevo spawn parasite", "tp 0.5 -60 12", "tick 300", "attack"))));
        assertTrue(out.contains("[screen] Orders \"МОРТИ • КОМАНДЫ\""), out);
        assertTrue(out.contains("[text] Морти: follow; здоровье 30/30"), out);
        assertTrue(out.contains("[text] Морти: guard;"), out);
        assertTrue(out.contains("[text] Морти: wait;"), out); // interact toggled it
        assertTrue(out.contains("[world] Иду за тобой!\n"), out); // he answers each order aloud
        assertTrue(out.contains("[world] Я… я прикрою тебя!\n"), out);
        // The attack at the end finds no target because the parasite was killed during the 300
        // ticks.
        assertTrue(out.contains("[game] nothing to attack"), out); // the parasite that went for Dev was shot down
        assertFalse(out.contains("died"), out);
        // The same parasite setup without a partner kills the player. This shows that the pass at
        // the line above depends on the companion firing.
        String alone = Game.play("/gallevo role off", "/gallevo spawn parasite", "tp 0.5 -60 12", "tick 300");
        assertTrue(alone.contains("[chat] Dev died, slain by Паразит"), alone);
    }

    @Test
    void saucerAdventureRickFliesMortyToTheFrozenWastes() {
        // The loaded gun from PortalGunTest is held during the trip. After landing, /rvops and the
        // P device screen print the world, the saucer HUD and the gun's fluid and address fields.
        String out = Game.play(with(with(PortalGunTest.LOADED, RICK_TRIP), "screen", "click Тарелка", "click Ледяная пустошь — мороз и охотники", "tick 100",
                "tp 0.5 -60 4", "interact", "tick 500", "/rvops", "tick", "screen", "esc", "screen", "key P", "tick", "click КООРДИНАТЫ", "screen"));
        assertTrue(out.contains("[widget] button [Тарелка]"), out);
        assertTrue(out.contains("[bar] Пассажир: Shift — выйти"), out);
        assertTrue(out.contains("[bar] Адрес: gallevo:frozen_wastes / 128, 73, 128"), out); // Rick opened the portal
        assertTrue(out.contains("[text] Мир: Ледяная пустошь"), out);
        assertTrue(out.contains("[text] КОРПУС 100%  •  2/5  •  КУПОЛ ОТКРЫТ"), out); // landed, canopy open
        assertTrue(out.contains("[text] ЖИДКОСТЬ  24 / 24") && out.contains("[widget] edit [30]"), out); // the player's gun: not fired, its address kept
        // With the golden gun held and no fluid, the portal still opens, so its address line must
        // come from the companion's own portal.
        String golden = Game.play(with(with(new String[] {"give gallevo:evil_morty_portal_gun", "hold 0"}, RICK_TRIP), "click Тарелка",
                "click Выжженная пустыня — жара и руины", "tick 100", "tp 0.5 -60 4", "interact", "tick 200"));
        assertTrue(golden.contains("[bar] Адрес: gallevo:scorched_desert / 128, 73, 128"), golden); // Rick's portal, with the empty golden gun held
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void footJourneyAndRickAloneComeBackThroughThePortal() {
        // The teleport to 2.5, -60, 3.5 steps into the portal opened ahead after 60 ticks. The
        // PARTNERS dump then runs in the new world.
        String walk = Game.play(with(with(RICK_TRIP, "click Ледяная пустошь", "click Идём пешком", "tick 60", "tp 2.5 -60 3.5",
                "tick 100", "/rvops", "tick", "screen", "esc"), PARTNERS)); // Dev walks into the portal Rick opened ahead
        assertTrue(walk.contains("[text] Мир: Ледяная пустошь\n[text] Позиция: 520, 64, 520"), walk);
        assertTrue(walk.contains("[text] Рик: lead;"), walk); // Rick came through too
        // The first PARTNERS dump runs while the companion explores alone, so it prints the
        // not-found text. The second runs 400 ticks after the return order.
        String solo = Game.play(with(with(with(RICK_TRIP, "click Ледяная пустошь", "click Рик исследует сам", "tick 300"),
                PARTNERS), with(new String[] {"key M", "click Вернись через портал", "tick 400"}, PARTNERS)));
        assertTrue(solo.contains("[chat] Рик исследует мир самостоятельно. M → «Вернись через портал»."), solo);
        assertTrue(solo.contains("[text] Не найдены рядом."), solo);
        assertTrue(solo.contains("[chat] Рик идёт к порталу. Подожди у выхода."), solo);
        assertTrue(solo.contains("[text] Рик: lead;"), solo); // back beside Morty
        // Splitting with limit -1 keeps trailing empties, so n occurrences give n + 1 parts. At
        // most two parts means the arrival line appears no more than once.
        assertTrue(solo.split("Новый мир — старые проблемы\\.", -1).length <= 2, solo); // he stays, not bouncing through the portal
        assertFalse(solo.contains("Exception"), solo);
    }

    @Test
    void mrPoopyMenuSummonsFollowsWaitsAndDismisses() {
        // The chat lines "--" and "==" mark the transcript, so the interactions made while the
        // helper was summoned can be cut out and checked apart from those made after he was
        // dismissed.
        String out = Game.play("/gallevo role off", "key N", "screen", "click Позвать / вернуть", "tick 5", "say --", "interact",
                "tick 200", "key N", "click Следуй за мной", "tick 200", "key N", "click Жди здесь", "tick 200", "key N",
                "click Отпустить", "tick 300", "say ==", "interact");
        assertTrue(out.contains("[screen] MrMenu \"МИСТЕР ЖОПОСРАНЧИК\""), out);
        assertTrue(out.contains("[widget] button [Следуй за мной]\n[widget] button [Жди здесь]\n[widget] button [Отпустить]"), out);
        // Both markers must be present; a missing one makes indexOf return -1 and substring throw.
        String summoned = out.substring(out.indexOf("<Dev> --"), out.indexOf("<Dev> =="));
        assertFalse(summoned.contains("nothing to interact"), summoned); // he stands beside Dev
        assertTrue(out.substring(out.indexOf("<Dev> ==")).contains("[game] nothing to interact"), out); // gone
        assertTrue(out.contains("[world] Иду за тобой, дружище!\n"), out); // his remarks, drawn above him
        assertTrue(out.contains("[world] Жду тут. Оу-ви-и!\n"), out);
        assertTrue(out.contains("[world] Пока-пока, дружище!\n"), out);
    }

    @Test
    void gravityBootsAttachToAWallAndTheShieldBeltAbsorbsAHit() {
        // The first key G runs before the boots are worn, which gives the put-them-on refusal. The
        // second runs with nothing solid in view. Cobblestone is then placed 40 degrees below
        // straight ahead so the third press has a block to attach to. The expedition that follows
        // brings a guard drone, whose bolt the belt absorbs.
        String out = Game.play("/gallevo role morty", "key G", "give gallevo:graviboots", "use", "give gallevo:shield_belt", "use",
                "tick 20", "key G", "give minecraft:cobblestone", "look 0 40", "useon", "tick 20", "key G", // a block ahead, looked at
                "key J", "tick 5", "click ▶", "click Выжженная пустыня", "click Принять контракт", "tick 5",
                "click Отправиться / вернуться к площадке", "tick 100", "screen", "tick 900", "screen");
        assertTrue(out.contains("[bar] Сначала надень гравиботинки в слот ног."), out);
        assertTrue(out.contains("[bar] Наведи взгляд на стену или потолок в пределах четырёх блоков."), out);
        assertTrue(out.contains("[bar] Ботинки на месте!"), out); // Morty's boots_attach line: attached to the block's side
        assertTrue(out.contains("[text] ЩИТ: 4/5 • 12 с"), out); // the guard drone's bolt absorbed, one charge spent
        // The full-charge text must come after the 4/5 reading. If it is missing, indexOf gives -1
        // and the check fails.
        assertTrue(out.indexOf("[text] ЩИТ: 5/5") > out.indexOf("ЩИТ: 4/5"), out); // recharged over the quiet ticks
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void voiceEventShowsItsLineInTheActionBar() {
        String out = Game.play(with(RICK_TRIP, "click Ледяная пустошь", "click Идём пешком", "tick"));
        assertTrue(out.contains("[bar] Ладно, Рик, идём!"), out); // Morty's trip_accept voice line
    }
}
