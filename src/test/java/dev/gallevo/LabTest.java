package dev.gallevo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LabTest {
    @Test
    void garageIntro() {
        // Rick is chosen away from the overworld, and the tp then lets the intro begin. The screen
        // dumps after 130, 600 and 1500 ticks read its stages.
        String out = Game.play("tp 0 70 0 gallevo:froopyland", "/gallevo role rick", "tick 5", "tp 0.5 -60 0.5 minecraft:overworld",
                "tick 130", "screen", "tick 600", "screen",
                "click Отказаться от предложения", "tick 60", "screen", "tick 1500", "screen", "key M", "click Жди здесь");
        assertFalse(out.contains("Выбери Рика (V)"), out); // away from the overworld it waits silently
        assertTrue(out.contains("[text] Привет, Рик. Уютный гараж. Тесноват для гения."), out); // the house is placed, the scene plays
        assertTrue(out.contains("[widget] button [Отказаться от предложения]\n"), out); // offered once the offer stage is reached
        assertTrue(out.contains("[text] Нет. Убирайся из моего гаража."), out);
        assertTrue(out.contains("[chat] Вступление завершено. M — напарник, P — пушка, J — журнал."), out);
        assertTrue(out.contains("[hotbar] 0 gallevo:portal_gun x1"), out);
        assertFalse(out.contains("Сначала позови напарника"), out); // the partner is there to take the order
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void garageIntroIsSkippedAndNotRepeated() {
        // Rick is picked with V and the intro skipped at once. Switching to Morty and back must
        // not replay it, even after 140 ticks.
        String out = Game.play("key V", "click Выбрать Рика", "tick 2", "click Пропустить", "tick 5", "screen",
                "/gallevo role morty", "tick 5", "/gallevo role rick", "tick 140", "screen");
        assertTrue(out.contains("[chat] Вступление завершено."), out);
        assertTrue(out.contains("[hotbar] 0 gallevo:portal_gun x1"), out);
        assertFalse(out.contains("Привет, Рик."), out); // choosing Rick again does not start it over
    }

    @Test
    void meeseeks() {
        String out = Game.play("give gallevo:blueprint_recorder", "give gallevo:meeseeks_box", "give minecraft:redstone",
                "hold 1", "look 0 60", "useon", "useon", "screen", "click охраняй меня", "tick 20",
                "say мисикс что делаешь", "tick 10", "/misiks очередь", "tick 10",
                "give minecraft:oak_planks 2", "hold 1", "look 90 50", "useon", "look 180 50", "useon",
                "hold 0", "look 90 50", "useon", "look 180 50", "useon", "break", "say мисикс почини дом");
        assertTrue(out.contains("[screen] BoxScreen"), out);
        assertTrue(out.contains("[chat] Мисикс: Я Мисикс! Посмотри на меня!"), out); // spawned, takes the guard task
        assertTrue(out.contains("[chat] Мисикс: Охрана: 3 монстра"), out);
        assertTrue(out.contains("[chat] Мисикс: Очередь пуста."), out);
        assertTrue(out.contains("[bar] Первый угол выбран."), out);
        assertTrue(out.contains("[bar] Чертёж сохранён."), out);
        assertTrue(out.contains("[chat] Мисикс: Понял! Ремонт: Записанная постройка · 0/1"), out); // counts the repair plan at once
        assertFalse(out.contains("Exception"), out);
        // A separate run in a new JVM. The 1400 ticks give the helper time to build the greenhouse
        // from the materials given here.
        String built = Game.play("give gallevo:meeseeks_box", "give minecraft:redstone", "look 0 60", "useon", "useon", "click охраняй меня", "tick 20",
                "give minecraft:oak_planks 25", "give minecraft:oak_log 12", "give minecraft:glass 59", "give minecraft:oak_door", "give minecraft:torch",
                "look 180 50", "say мисикс построй теплицу", "tick 1400");
        assertTrue(built.contains("[chat] Мисикс: Задача выполнена!"), built); // the greenhouse stands: it walks out by the door for the far blocks
    }

    @Test
    void meeseeksChatNeedsASummonedHelper() {
        String out = Game.play("say мисикс охраняй меня");
        assertTrue(out.contains("[bar] Сначала вызови Мисикса из бокса."), out);
    }

    @Test
    void sampleAnalyzer() {
        // The 105 ticks let the analysis finish before Забрать; the screen dump after esc reads
        // the hotbar.
        String out = Game.play("give gallevo:sample_analyzer", "give gallevo:mutation_sample 2", "give minecraft:redstone 4",
                "give minecraft:iron_ingot", "look 0 60", "useon", "useon", "click Начать анализ", "tick", "screen",
                "tick 105", "click Забрать", "tick 5", "esc", "screen");
        assertTrue(out.contains("[screen] Lab"), out);
        // Read from the dump taken one tick after the analysis starts.
        assertTrue(out.contains("[text] Анализ идёт… осталось"), out);
        assertTrue(out.contains("[hotbar] 0 gallevo:energy_cell x2"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void shrinkGun() {
        // Three shots: the mob, the sneaking player, then the player again after 1210 ticks. That
        // is 10 past the 1200 ticks (60 s at 20 per second) the shrink lasts.
        String out = Game.play("give gallevo:shrink_gun", "give gallevo:glass_watcher_spawn_egg", "give minecraft:amethyst_shard 3",
                "hold 1", "look 0 60", "useon", "hold 0", "look 0 10", "use", "tick 25",
                "sneak on", "use", "tick 1210", "use");
        // the mob, then the player; after the minute the player is grown back, so the next shot shrinks again
        assertTrue(out.split("\\[bar] Уменьшение на 60 секунд", -1).length == 4, out);
        // The regrowth between the last two shots must happen without this message.
        assertFalse(out.contains("Обычный размер восстановлен"), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void armLossAndInjector() {
        // The 14 opening lines leave 24 slots, filled in pairs: 12 waits of 250 ticks (3000 in
        // all), each followed by a use. The remainder must stay even, or lines[i + 1] runs past
        // the end.
        String[] lines = new String[38];
        String[] start = {"key V", "click Выбрать Рика", "tick 2", "click Пропустить", "tick 5", "key J", "tick 5", "click ▶",
                "click Выжженная пустыня", "click Принять контракт", "tick 5", "click Отправиться / вернуться к площадке", "hold 3", "tick"};
        System.arraycopy(start, 0, lines, 0, start.length);
        for (int i = start.length; i < lines.length; i += 2) { lines[i] = "tick 250"; lines[i + 1] = "use"; } // the guard drone's bolts hit; the injector, once given, is used
        String out = Game.play(lines);
        assertTrue(out.contains("[bar] Рука отсоединена. ПКМ инъектором — вернуть её. Предметы сохранены."), out);
        assertTrue(out.contains("[bar] Рука, ко мне. Хорошая рука."), out); // recalled
        assertTrue(out.contains("[bar] Рука на месте. Как новенькая."), out); // attached
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void pickleRick() {
        // The first U comes before the serum is given, so it draws the refusal; the later two
        // transform and then turn back.
        String out = Game.play("key V", "click Выбрать Рика", "tick 2", "click Пропустить", "tick 5",
                "key U", "give gallevo:pickle_serum", "key U", "tick 200", "key U");
        assertTrue(out.contains("[bar] Нужен огуречный преобразователь в инвентаре."), out);
        assertTrue(out.contains("[bar] Я огурчик! Я Огурчик Рик!"), out);
        assertTrue(out.contains("[bar] Снова человек. Огурцом было проще."), out);
    }

    @Test
    void cloneCapsule() {
        // Slot 3 holds the spawn egg, the fourth item given; the bound capsule answers the death
        // that follows.
        String out = Game.play("give gallevo:clone_capsule", "give gallevo:energy_cell 2", "give gallevo:mutation_sample",
                "give gallevo:lab_aberration_spawn_egg", "look 0 60", "useon", "useon", "click Привязать владельца", "tick 5",
                "click Вырастить тело", "tick 450", "screen", "esc", "look 180 60", "hold 3", "useon", "tick 200");
        assertTrue(out.contains("[text] Привязана к тебе"), out);
        assertTrue(out.contains("[chat] Dev died"), out);
        assertTrue(out.contains("[bar] Проект «Феникс»: тело активировано."), out);
        assertFalse(out.contains("Exception"), out);
    }

    @Test
    void unbindingAnOldCapsuleKeepsTheLinkToTheNewOne() {
        // Both capsules are bound, and only the second grows a body. The first is then unbound and
        // reset before the death.
        String out = Game.play("give gallevo:clone_capsule 2", "give gallevo:energy_cell 2", "give gallevo:mutation_sample",
                "give gallevo:lab_aberration_spawn_egg", "look 0 60", "useon", "useon", "click Привязать владельца", "tick 5", "esc",
                "look 90 60", "useon", "useon", "click Привязать владельца", "tick 5", "click Вырастить тело", "tick 450", "esc",
                "look 0 60", "useon", "tick 5", "click Отвязать и сбросить", "tick 5", "esc", "look 180 60", "hold 3", "useon", "tick 200");
        assertTrue(out.contains("[chat] Dev died"), out);
        assertTrue(out.contains("[bar] Проект «Феникс»: тело активировано."), out); // restored at the second capsule
    }
}
