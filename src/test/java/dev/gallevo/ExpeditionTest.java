/*
 * Plays scripted sessions for expeditions and field gear and checks transcript lines. Contracts
 * are accepted, nodes scanned, rewards claimed and traded, and guarded nodes refused. The tests
 * also cover field device and remedy cooldowns, energy cell charging, guide and journal pages, the
 * ship computer and the federation radio. BOARDED is a shared opening that seats the player in a
 * spawned saucer for the tests that need one.
 */
package dev.gallevo;

import static dev.gallevo.Game.with;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExpeditionTest {
    /** Board the saucer placed by /gallevo saucer (at 0, -60, 10). */
    static final String[] BOARDED = {"/gallevo role off", "/gallevo saucer", "tick 5", "tp 0.5 -60 4", "look 0 0", "interact", "tick 5"};

    @Test
    void expeditionContractsAcceptTravelScanChooseClaimTradeReturn() {
        // Scanner in slot 0 (hold 0), the three nodes are visited at 1010.5/1012.5, 1038.5/1012.5
        // and 1024.5/1038.5, each scanned with use and given 25 ticks. The journal then returns
        // the cells after a Yes confirmation, claims the reward, buys a cell and runs the return.
        String out = Game.play("/gallevo role off", "key J", "tick 5", "screen", "click Рынок Цитадели", "click Принять контракт", "tick 5",
                "click Отправиться / вернуться к площадке", "tick 5", "hold 0",
                "tp 1010.5 66 1012.5", "use", "tick 25", "tp 1038.5 66 1012.5", "use", "tick 25", "tp 1024.5 66 1038.5", "use", "tick 25",
                "key J", "tick 5", "click Вернуть ячейки на склад", "click Yes", "tick 5", "click Получить награду", "tick 5", "screen",
                "click Цитадель: купить ячейку", "tick 5", "click Возврат из экспедиции", "tick 5", "screen");
        assertTrue(out.contains("[screen] Journal \"Gallevo • Экспедиции\"\n"), out);
        assertTrue(out.contains("[text] Принять контракт"), out);
        assertTrue(out.contains("[bar] Экспедиция: Рынок Цитадели. J — журнал; сканер — ПКМ у узла."), out);
        // Seen after the second node, since each accepted scan raises the count by one out of
        // three.
        assertTrue(out.contains("[bar] Узел принят: 2/3."), out);
        assertTrue(out.contains("[bar] Все данные собраны. J — выбор развязки."), out);
        assertTrue(out.contains("[bar] Склад снова полон."), out);
        assertTrue(out.contains("[bar] Контракт завершён. Награда выдана один раз."), out);
        assertTrue(out.contains("[text] РЕПУТАЦИЯ: 8") && out.contains("[text] ✓ Рынок Цитадели"), out);
        assertTrue(out.contains("[bar] Сделка: энергоячейка за 3 изумруда."), out); // paid from the 6 emeralds of the reward
        assertTrue(out.contains("[bar] Возвращение выполнено."), out);
        // The four hotbar slots are checked in order. Emeralds show x3 because the reward's 6
        // minus the cell's price of 3 leaves 3.
        assertTrue(out.contains("[hotbar] 0 gallevo:field_scanner x1\n[hotbar] 1 gallevo:return_beacon x1\n[hotbar] 2 minecraft:emerald x3\n"
                + "[hotbar] 3 gallevo:energy_cell x1"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void aGuardedNodeRefusesTheScanUntilItsGuardFalls() {
        // The kit's blaster in slot 0 fires at the guard before slot 4 scans. Node 1 is then
        // accepted, but node 2 still has its guard and refuses.
        String out = Game.play("/gallevo role off", "/gallevo kit", "key J", "tick 5", "click Разрушенная Земля", "click Принять контракт", "tick 5",
                "click Отправиться / вернуться к площадке", "hold 0", "look 85.9 5", "use", "tick 10",   // blaster at node 1's guard
                "hold 4", "tp 1010.5 66 1012.5", "use", "tick 25", "tp 1038.5 66 1012.5", "use");
        // The three lines must appear back to back: the guard's destruction, the node label and
        // the accepted scan.
        assertTrue(out.contains("[bar] Охрана узла уничтожена. Используй сканер.\n[world] УЗЕЛ 1 • ПКМ\n[bar] Узел принят: 1/3."), out);
        assertTrue(out.contains("[bar] Узел заблокирован. Сначала уничтожь охрану / патоген."), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void fieldDevicesAndRemediesActAndKeepTheirCooldowns() {
        // The teleport to y -40 drops the player 20 blocks onto the floor near -60, which deals
        // the damage the regenerator needs to act on. Each device or remedy is used from its own
        // slot, and a second use checks that it is refused.
        String out = Game.play("/gallevo role off", "give gallevo:energy_cell", "give gallevo:medical_regenerator", "give gallevo:field_stabilizer",
                "give gallevo:spring_module", "give gallevo:frost_salve 2", "give gallevo:dune_draught", "give minecraft:redstone 2",
                "tp 0.5 -40 0.5", "tick 40",                                            // a fall: health to spare for the regenerator
                "hold 0", "use", "hold 1", "use", "tick 2", "use", "screen", "hold 2", "use", "screen", "hold 3", "use", "screen",
                "hold 4", "use", "use", "hold 5", "use", "screen");
        assertTrue(out.contains("[bar] Подойди к своей тарелке."), out);
        // Of the two redstone given, one is left after the regenerator runs twice, so only the
        // first use spent one.
        assertTrue(out.contains("[hotbar] 6 minecraft:redstone x1\n[text] Перезарядка: 30 с"), out); // one redstone, the second use refused
        assertTrue(out.contains("[text] Перезарядка: 90 с"), out);
        assertTrue(out.contains("[text] Перезарядка: 45 с"), out);
        assertTrue(out.contains("[hotbar] 4 gallevo:frost_salve x1\n[hotbar] 5 gallevo:dune_draught x1"), out); // remedies share one cooldown
        assertTrue(out.contains("[effect] effect.minecraft.fire_resistance 1 "), out); // stabilizer
        assertTrue(out.contains("[effect] effect.minecraft.jump_boost 3 "), out);      // spring module
        assertTrue(out.contains("[effect] effect.minecraft.resistance 1 "), out);      // frost salve
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void energyCellChargesADrainedSaucerAndIsNotSpentOnAFullOne() {
        // The first cell is used while the battery is full, so it is kept. Boosted flight for 40
        // then drains the battery, and the second use charges it back to 1000.
        String out = Game.play(with(BOARDED, "give gallevo:energy_cell 2", "hold 0", "use", "key H", "tick 5", "key W+LEFT_ALT 40", // boost drains
                "use", "screen"));
        assertTrue(out.contains("[bar] Аккумулятор уже полный. Ячейка не потрачена."), out);
        assertTrue(out.contains("[bar] Тарелка заряжена: 1000/1000."), out);
        // Two cells were given and one was spent, which leaves x1 in slot 0.
        assertTrue(out.contains("[hotbar] 0 gallevo:energy_cell x1"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void guideAndOperationsPagesOpenFromCommandsAndTheJournal() {
        // The first craft lacks one iron and fails; the second succeeds. /rvguide, the journal's
        // Справка page turned once, and /rvops each print their screen.
        String out = Game.play("give minecraft:iron_ingot 4", "give minecraft:redstone", "give minecraft:glass 2", "give minecraft:crafting_table",
                "craft gallevo:portal_workbench", "give minecraft:iron_ingot", "craft gallevo:portal_workbench", // one iron short, then crafted
                "/rvguide", "tick 2", "screen", "esc", "key J", "tick 5", "click Справка", "tick 2", "click Далее", "screen", "esc",
                "/rvops", "tick 2", "screen");
        assertTrue(out.contains("[chat] Gallevo: первые шаги и справочник — /rvguide"), out); // the login hint
        assertTrue(out.contains("[screen] Panel \"Gallevo • Справочник\"\n[text] Gallevo • Справочник\n[text] Первые шаги"), out);
        // Exactly two parts means the craft failure message appears once.
        assertTrue(out.split("\\[game] can't craft gallevo:portal_workbench", -1).length == 2, out); // the second craft had all it needed
        // The first step shows as done [x] because the workbench was crafted earlier in the same
        // script.
        assertTrue(out.contains("[text] [x] 1. Синтезатор: создай или возьми его."), out);
        assertTrue(out.contains("[text] Пушка Злого Морти: рецепт"), out);
        assertTrue(out.contains("[screen] Panel \"Gallevo • Журнал экспедиций\""), out);
        assertTrue(out.contains("[text] Подготовка к экспедиции"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void shipComputerOpensWhileRidingAndWorksTheSaucer() {
        // The hunter spawned nearby gives the threat scanner one hostile within range. The canopy
        // button toggles the state between the two screen dumps.
        String out = Game.play(with(BOARDED, "/gallevo spawn hunter", "key I", "tick 10", "screen", "click Купол", "tick 10",
                "click Сканер угроз", "tick 2", "screen", "click Закрыть", "screen"));
        assertTrue(out.contains("[screen] Panel \"SANCHEZ LABS / БОРТОВОЙ КОМПЬЮТЕР\""), out);
        assertTrue(out.contains("[widget] button [Тормоз]\n[widget] button [Купол]\n[widget] button [Фары]"), out);
        assertTrue(out.contains("[text] Ускорители: нет · Купол: открыт"), out);
        assertTrue(out.contains("[text] Ускорители: нет · Купол: закрыт"), out);
        assertTrue(out.contains("[text] Угрозы в 32 блоках: 1"), out);
        assertTrue(out.contains("[screen] none\n[text] КОРПУС 100%  •  1/5  •  ПОЛЁТ"), out); // canopy closed on the saucer itself
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void federationRadioCallsPatrolsTakesTheFineAndTogglesAutoPatrols() {
        // The scout is hit after the patrol is called, which raises the wanted level to 1. The
        // radio is then used again 300 blocks away to pay the fine and switch auto patrols on.
        String out = Game.play("/gallevo role off", "give gallevo:federation_radio", "give minecraft:emerald 5", "hold 0", "use", "tick 2",
                "screen", "click Вызвать патруль", "tick 10", "esc", "tp 20.5 -60 0.5", "look -90 0", "attack", "tick 5",   // hit a scout: heat
                "tp 300.5 -60 0.5", "use", "tick 5", "screen", "click Уплатить штраф", "tick 10", "click Переключить автопатрули", "tick 5",
                "screen", "esc", "screen");
        assertTrue(out.contains("[screen] Panel \"ГАЛАКТИЧЕСКАЯ ФЕДЕРАЦИЯ\""), out);
        assertTrue(out.contains("[bar] Прибыл патруль Федерации. Пока ты не в розыске, он нейтрален."), out);
        assertTrue(out.contains("[text] Розыск: 1 / 5"), out);
        assertTrue(out.contains("[bar] Штраф уплачен. Розыск снят."), out);
        assertTrue(out.contains("[text] Розыск: 0 / 5\n[text] Автоматические патрули: ВКЛ"), out);
        // Five emeralds were given and three remain, so the fine took two.
        assertTrue(out.contains("[hotbar] 1 minecraft:emerald x3"), out);
        assertFalse(out.contains("Exception"), out);
    }
}
