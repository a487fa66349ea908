/*
 * Runs two story chapters, a memory investigation and an archive and refuge chapter, keeping each
 * player's progress in a per-quest tag taken from Expeditions and passing any id that BeyondStory
 * handles on to BeyondStory. Accepting a story marks it active, and travel builds an instanced
 * room in the citadel level, spawns actors tagged with their owner and teleports the player.
 * Talking to actors, right-clicking clue blocks, accusing a suspect, decrypting and opening a
 * golden portal each set flags or bits in the quest tag. Both chapters finish at progress 3, then
 * one choice, then a single claim for the reward.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes the static handlers here, such as clueInteraction, to the Forge event bus.
 */
@Mod.EventBusSubscriber(modid = "gallevo")
public final class StoryChapters {
    /**
     * Routing test: true for the two local ids or for any id BeyondStory accepts. objective,
     * command and interact check BeyondStory first, so local code only runs for MEMORY and CURVE.
     */
    static boolean handles(String id) { return switch(id) { case MEMORY, CURVE -> true; default -> BeyondStory.handles(id); }; }
    static final String MEMORY = "memory_case", CURVE = "curve_signal";
    /**
     * Indexed 0..2 to match the witness actor index, the culprit roll and the accuse_0..accuse_2
     * actions.
     */
    static final String[] SUSPECTS = {"Рик — инженер", "Морти — курьер", "Рик — медик"};
    static CompoundTag quest(ServerPlayer p, String id) { return Expeditions.mission(Expeditions.data(p), id); }
    /**
     * Needs both conditions: abandon clears the player's active id but leaves accepted set, so an
     * abandoned story stays accepted yet inactive until it is accepted again.
     */
    static boolean active(ServerPlayer p, String id) { return id.equals(Expeditions.data(p).m_128461_("active")) && quest(p, id).m_128471_("accepted"); }
    /**
     * Checks run in order: claimed, then a pending choice, then per-chapter progress. For MEMORY,
     * talk_bits 5 (binary 101) counts as 2 witnesses, shown as 2/3.
     */
    static String objective(String id, CompoundTag q) {
        if (BeyondStory.handles(id)) return BeyondStory.objective(id, q);
        if (q.m_128471_("claimed")) return "Завершено. Награда выдана.";
        if (q.m_128441_("choice")) return "Забери награду в журнале.";
        if (id.equals(MEMORY)) return q.m_128451_("progress") == 3 ? "Самозванец раскрыт. Выбери судьбу данных." : "Свидетели: " + Integer.bitCount(q.m_128451_("talk_bits")) + "/3; записи: " + Integer.bitCount(q.m_128451_("clue_bits")) + "/2. Обвинение — в J.";
        // CURVE chapter 3, which goldenOpened sets, falls to the default branch and asks for the
        // outcome choice.
        return switch(q.m_128451_("chapter")) { case 0 -> "Поговори с архивариусом и прочитай кафедру (1 аметист)."; case 1 -> "С золотой пушкой: P → Сигнал → Адрес убежища; войди в портал."; case 2 -> "Открой золотой портал обратно из убежища под барьером."; default -> "Испытание пройдено. Выбери исход в J.";};
    }
    /**
     * Dispatches journal actions. accept needs no prior state, claim only needs accepted, and
     * every other action also needs the story to be active and unclaimed.
     */
    static void command(ServerPlayer p, String action, String id) {
        if (BeyondStory.handles(id)) { BeyondStory.command(p, action, id); return; }
        CompoundTag d = Expeditions.data(p), q = quest(p, id);
        if (action.equals("accept")) {
            if (q.m_128471_("claimed")) { Expeditions.message(p, "Эта история уже завершена."); return; }
            // Only one contract can be active. Accepting the id that is already active passes this
            // check and just sets the flags again.
            if (!d.m_128461_("active").isEmpty() && !d.m_128461_("active").equals(id)) { Expeditions.message(p, "Сначала отложи текущий контракт."); return; }
            if (id.equals(CURVE) && !BeyondGun.hasGolden(p)) { Expeditions.message(p, "Сначала изготовь пушку Злого Морти. J → Справка → рецепт."); return; }
            // The culprit is rolled at most once per quest, so abandoning and re-accepting keeps
            // the same culprit.
            if (!q.m_128441_("culprit")) q.m_128405_("culprit", p.m_217043_().m_188503_(3));
            q.m_128379_("accepted", true); d.m_128359_("active", id); Expeditions.send(p, true); return;
        }
        // Any action other than accept is ignored until the story has been accepted.
        if (!q.m_128471_("accepted")) return;
        if (action.equals("claim")) {
            // Pays out only once, after a choice exists and progress is 3, and it works even while
            // the story is not active. Reputation rises by 8 for choice a and 2 for choice b,
            // capped at 100: 95 + 8 gives 100.
            if (!q.m_128471_("claimed") && q.m_128441_("choice") && q.m_128451_("progress") == 3) {
                q.m_128379_("claimed", true); d.m_128405_("reputation", Math.min(100, d.m_128451_("reputation") + (q.m_128461_("choice").equals("a") ? 8 : 2)));
                if (id.equals(MEMORY)) { Expeditions.give(p, ExpeditionRegistry.SAMPLE.get(), 4); Expeditions.give(p, Items.f_42616_, 8); }
                else { Expeditions.give(p, BeyondGun.FLUID.get(), 2); Expeditions.give(p, Items.f_42616_, 12); }
                // Clears the active slot only if this story holds it, so another active contract
                // is left alone.
                if (d.m_128461_("active").equals(id)) d.m_128359_("active", "");
                p.m_213846_(Component.m_237113_("История завершена. Награда выдана один раз.")); Expeditions.send(p, true);
            }
            return;
        }
        // From here on, actions on an inactive or already claimed story do nothing.
        if (!active(p, id) || q.m_128471_("claimed")) return;
        // An unknown accuse_ suffix maps to -1, which accuse rejects. A choice can be set only
        // once and only after progress reaches 3.
        if (action.equals("abandon")) { d.m_128359_("active", ""); Expeditions.send(p, true); }
        else if (action.equals("travel")) { travel(p, id, q); Expeditions.send(p, false); }
        else if (id.equals(MEMORY) && action.startsWith("accuse_")) { accuse(p, q, switch(action) { case "accuse_0" -> 0; case "accuse_1" -> 1; case "accuse_2" -> 2; default -> -1; }); Expeditions.send(p, true); }
        else if ((action.equals("choice_a") || action.equals("choice_b")) && q.m_128451_("progress") == 3 && !q.m_128441_("choice")) { q.m_128359_("choice", action.equals("choice_a") ? "a" : "b"); Expeditions.send(p, true); }
    }
    /**
     * Makes no change when the index is out of range or the case is already solved. It needs
     * talk_bits 7, meaning all three witnesses, and clue_bits 3, meaning both clue blocks.
     */
    static void accuse(ServerPlayer p, CompoundTag q, int index) {
        if (index < 0 || index > 2) return;
        if (q.m_128451_("progress") == 3) return;
        if (q.m_128451_("talk_bits") != 7 || q.m_128451_("clue_bits") != 3) { Expeditions.message(p, "Сначала опроси всех троих и изучи две записи."); return; }
        if (index != q.m_128451_("culprit")) {
            // wrong_bits records each wrongly accused suspect. The wrong_penalty flag limits the
            // reputation loss to a single -2 per quest, however many wrong guesses there are, with
            // a floor of -100.
            if ((q.m_128451_("wrong_bits") & (1 << index)) == 0) { q.m_128405_("wrong_bits", q.m_128451_("wrong_bits") | (1 << index)); if (!q.m_128471_("wrong_penalty")) { q.m_128379_("wrong_penalty", true); var md = Expeditions.data(p); md.m_128405_("reputation", Math.max(-100, md.m_128451_("reputation") - 2)); } }
            p.m_213846_(Component.m_237113_("Свидетель подтверждает неприятное воспоминание. Это не паразит. Сопоставь слова о камерах с журналом отключений.")); return;
        }
        // Progress 3 marks the case solved. It unlocks choice_a and choice_b, and later
        // accusations return early.
        q.m_128405_("progress", 3); p.m_213846_(Component.m_237113_(SUSPECTS[index] + ": «Но ведь мы так хорошо проводили время…» Ложное воспоминание распадается. Паразит изолирован, настоящие свидетели остаются невредимы."));
        var level = p.m_284548_();
        // Only inside the citadel level, renames the culprit's actor entity and marks it isolated.
        // The entity is found in a box around the origin grown by 25, matched on owner UUID,
        // chapter id and actor index.
        if (q.m_128441_("origin") && level.m_46472_().m_135782_().toString().equals("gallevo:citadel")) for (var actor : level.m_6443_(CitadelBroker.class, new AABB(BlockPos.m_122022_(q.m_128454_("origin"))).m_82400_(25), e -> e.getPersistentData().m_128403_("chapter_owner") && p.m_20148_().equals(e.getPersistentData().m_128342_("chapter_owner")) && e.getPersistentData().m_128461_("chapter_id").equals(MEMORY) && e.getPersistentData().m_128451_("chapter_actor") == index)) { actor.special("isolated"); actor.m_6593_(Component.m_237113_("Изолированный паразит")); }
    }
    /**
     * Clue 0 sits at origin offset (-6,0,2) and clue 1 at (6,0,2). room and clueInteraction both
     * use this, so their positions always agree.
     */
    static BlockPos clue(BlockPos o, int i) { return o.m_7918_(i == 0 ? -6 : 6, 0, 2); }
    static void room(ServerLevel l, BlockPos o, boolean memory) {
        // Lays a 41-by-39 floor one block below the origin, walls on the ring where x is ±20 or z
        // is ±19, and a second wall block wherever (x+z)%5 is 0. For example, x=20, z=-15 gives 5,
        // which qualifies.
        for (int x=-20; x<=20; x++) for (int z=-19; z<=19; z++) { l.m_7731_(o.m_7918_(x,-1,z), memory ? Blocks.f_50387_.m_49966_() : Blocks.f_152555_.m_49966_(), 2); if (Math.abs(x)==20 || Math.abs(z)==19) { l.m_7731_(o.m_7918_(x,0,z), Blocks.f_50183_.m_49966_(), 2); if ((x+z)%5==0) l.m_7731_(o.m_7918_(x,1,z), Blocks.f_50386_.m_49966_(), 2); } }
        // Adds two-block-high rows at x = ±14 running from z -9 to 8. The block types depend on
        // whether this is the memory room.
        for (int side : new int[]{-1,1}) for (int z=-9; z<=8; z++) { l.m_7731_(o.m_7918_(side*14,0,z), memory ? Blocks.f_50078_.m_49966_() : Blocks.f_152593_.m_49966_(), 2); l.m_7731_(o.m_7918_(side*14,1,z), memory ? Blocks.f_50078_.m_49966_() : Blocks.f_152498_.m_49966_(), 2); }
        // The memory room gets two clue blocks with signs, the archive room gets one. These blocks
        // use flag 3, while the bulk fill above uses 2.
        for (int i=0; i < (memory ? 2 : 1); i++) { l.m_7731_(clue(o,i), Blocks.f_50624_.m_49966_(), 3); sign(l, clue(o,i).m_122019_(), memory ? (i==0 ? "ЖУРНАЛ СМЕНЫ" : "СБОЙ КАМЕР") : "ЗАКРЫТЫЙ АРХИВ", "ПКМ по кафедре"); }
        for (int x=-3; x<=3; x++) l.m_7731_(o.m_7918_(x,-1,-15), Blocks.f_50074_.m_49966_(), 2);
    }
    /**
     * Places a sign and writes the title and subtitle on its first two lines, but only if the
     * placed block entity is a sign.
     */
    static void sign(ServerLevel l, BlockPos at, String title, String subtitle) { l.m_7731_(at, Blocks.f_50095_.m_49966_(), 3); if (l.m_7702_(at) instanceof SignBlockEntity s) s.m_276956_(s.m_277142_().m_276913_(0, Component.m_237113_(title)).m_276913_(1, Component.m_237113_(subtitle)).m_277132_(true), true); }
    /**
     * Stores the spawned entity's UUID under actor_<special>_<i>, so later calls reuse the entity
     * and do not spawn another.
     */
    static CitadelBroker actor(ServerPlayer p, ServerLevel l, CompoundTag q, String id, int i, BlockPos at, int kind, String special, String name) {
        String key = "actor_" + special + "_" + i; l.m_46745_(at);
        // Reuses the recorded entity when the level can find it by UUID.
        if (q.m_128403_(key) && l.m_8791_(q.m_128342_(key)) instanceof CitadelBroker existing) return existing;
        // If an id is recorded but the entity is not found, and the chunk check for this position
        // fails, returns null rather than spawning a duplicate.
        if (q.m_128403_(key) && !l.m_143319_(new ChunkPos(at).m_45588_())) return null;
        // The persistent tags chapter_owner, chapter_id and chapter_actor are what interact and
        // accuse use to recognize and filter this actor.
        var e = ExpeditionRegistry.BROKER.get().m_20615_(l); if (e == null) return null; e.kind(kind); e.special(special); e.m_21557_(true); e.m_21530_(); e.m_20219_(Vec3.m_82539_(at)); e.m_6593_(Component.m_237113_(name)); e.m_20340_(true); CompoundTag n = e.getPersistentData(); n.m_128362_("chapter_owner", p.m_20148_()); n.m_128359_("chapter_id", id); n.m_128405_("chapter_actor", i); l.m_7967_(e); q.m_128362_(key, e.m_20148_()); return e;
    }
    /**
     * Does nothing without the citadel level or an origin. In the memory room, witnesses stand at
     * x -8, 0 and 8 (z -7) with kinds 0, 6 and 3, and the culprit gets its isolated name once the
     * case is solved.
     */
    static void ensureActors(ServerPlayer p, String id, CompoundTag q) {
        var l = TravelSystem.level(p.f_8924_, "gallevo:citadel"); if (l == null || !q.m_128441_("origin")) return;
        BlockPos o = BlockPos.m_122022_(q.m_128454_("origin"));
        if (id.equals(MEMORY)) for (int i=0; i<3; i++) actor(p, l, q, id, i, o.m_7918_(-8 + i*8, 0, -7), (new int[]{0,6,3})[i], "witness", q.m_128451_("progress") == 3 && i == q.m_128451_("culprit") ? "Изолированный паразит" : SUSPECTS[i]);
        else actor(p, l, q, id, 0, o.m_7918_(0,0,-6), 7, "archivist", "Морти — архивариус");
    }
    /**
     * The site is allocated once and saved as a packed long under origin. The room is built once
     * under built, and the actors are checked on every call. Returns false if the level is missing
     * or no site is free.
     */
    static boolean prepareArchive(ServerPlayer p, String id, CompoundTag q) {
        var l = TravelSystem.level(p.f_8924_, "gallevo:citadel"); if (l == null) return false;
        if (!q.m_128441_("origin")) { BlockPos o = ExpeditionSites.allocate(l); if (o == null) { Expeditions.message(p, "Нет свободной площадки."); return false; } q.m_128356_("origin", o.m_121878_()); }
        BlockPos o = BlockPos.m_122022_(q.m_128454_("origin")); if (!q.m_128471_("built")) { room(l, o, id.equals(MEMORY)); q.m_128379_("built", true); } ensureActors(p, id, q); return true;
    }
    /**
     * Refuses while the player is riding. The return point is stored before the safe arrival spot
     * is searched, so a blocked exit still leaves that return point saved.
     */
    static void travel(ServerPlayer p, String id, CompoundTag q) {
        if (p.m_20159_()) { Expeditions.message(p, "Сначала выйди из транспорта."); return; }
        if (!prepareArchive(p, id, q)) return;
        var l = TravelSystem.level(p.f_8924_, "gallevo:citadel"); BlockPos o = BlockPos.m_122022_(q.m_128454_("origin")); Expeditions.rememberReturn(p); var at = TravelSystem.safe(l, ExpeditionSites.arrival(o), false);
        if (at == null) { Expeditions.message(p, "Выход площадки заблокирован. Расчисти его; постройки не стирались."); return; } GravityBridge.reset(p); p.m_8999_(l, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0); p.f_19789_ = 0; p.m_213846_(Component.m_237113_(id.equals(MEMORY) ? "Опросная комната. ПКМ по свидетелям и двум кафедрам. Убийство не заменяет расследование." : "Закрытый архив. Поговори с архивариусом, затем прочитай кафедру. Нужен осколок аметиста."));
    }
    /**
     * Returns false only for entities that are not chapter actors. Every other path returns true
     * and consumes the interaction, including refusals.
     */
    static boolean interact(ServerPlayer p, CitadelBroker actor) {
        CompoundTag n = actor.getPersistentData(); if (!n.m_128403_("chapter_owner")) return false; if (!p.m_20148_().equals(n.m_128342_("chapter_owner"))) { Expeditions.message(p, "Это личная история другого игрока."); return true; } String id = n.m_128461_("chapter_id"); CompoundTag q = quest(p, id);
        if (BeyondStory.handles(id)) { if (!p.m_6084_() || p.m_5833_() || Expeditions.busy(p)) return true; return BeyondStory.interact(p, actor, id); }
        // Rejects players more than 8 blocks away (squared distance 64). talk_after gives a
        // 10-tick cooldown based on server level time.
        if (!p.m_6084_() || p.m_5833_() || Expeditions.busy(p) || p.m_20280_(actor) > 64) return true; if (q.m_128471_("claimed")) { p.m_213846_(Component.m_237113_(actor.m_7755_().getString() + ": История завершена. Решение уже принято.")); return true; } if (!active(p, id)) { Expeditions.message(p, "Возобнови эту историю в J."); return true; } long now = p.f_8924_.m_129783_().m_46467_(); if (q.m_128454_("talk_after") > now) return true; q.m_128356_("talk_after", now + 10);
        // Each witness sets its own bit: talking to witness 0 and then witness 2 gives talk_bits
        // 5. The culprit, whichever index it is, gives the false festive memory.
        if (id.equals(MEMORY)) { if (q.m_128451_("progress") == 3) { Expeditions.message(p, "Самозванец раскрыт. Выбери судьбу записей в J."); return true; } int i = n.m_128451_("chapter_actor"); if (i < 0 || i > 2) return true; q.m_128405_("talk_bits", q.m_128451_("talk_bits") | (1 << i)); String line = i == q.m_128451_("culprit") ? "Помнишь праздник в 18:00? Всё было прекрасно, мы ни разу не ссорились. Камеры записали, как мы весь вечер веселились вместе." : i == 0 ? "В 18:00 я ещё чинил генератор. Ты обжёг руку и обругал меня. Отвратительный вечер — зато настоящий." : i == 1 ? "До 19:00 я таскал посылки. Ты накричал на меня из-за разбитой колбы. Не самое приятное воспоминание." : "С 17:00 до 19:00 принимал пациентов. Помню, как ты спорил со мной из-за счёта. Праздника не было."; p.m_213846_(Component.m_237113_(SUSPECTS[i] + ": " + line)); }
        else if (actor.special().equals("archivist")) { q.m_128379_("archivist_met", true); p.m_213846_(Component.m_237113_("Архивариус: «Это адрес не из нашей сети. Твоя золотая пушка подойдёт. Вставь осколок аметиста в кафедру: она расшифрует координаты, но зелёной пушке они бесполезны»")); }
        else if (actor.special().equals("evil_morty")) { if (q.m_128451_("chapter") < 1) return true; if (!BeyondGun.hasGolden(p)) { Expeditions.message(p, "Возьми изготовленную золотую пушку."); return true; } if (q.m_128451_("chapter")==1) { q.m_128405_("chapter", 2); WorldSceneNetwork.once(p, 0, "observer_scene"); } BlockPos o = BlockPos.m_122022_(q.m_128454_("origin")); BeyondGun.address(BeyondGun.findGolden(p), "gallevo:citadel", ExpeditionSites.arrival(o)); p.m_213846_(Component.m_237113_("Злой Морти: «Я не собираюсь становиться очередным Риком. Под нами субэфирный барьер. Открой своей пушкой путь обратно в архив. Зелёная здесь бессильна. И не путай это с неуязвимостью: сильный подавитель остановит и мою технологию»")); }
        // Pushes a journal update after any talk that reaches this point.
        Expeditions.send(p, false); return true;
    }
    /**
     * Reacts only to main-hand clicks by a living server player, only for a locally handled active
     * story, and only in the built citadel room within 8 blocks.
     */
    @SubscribeEvent public static void clueInteraction(PlayerInteractEvent.RightClickBlock e) {
        if (e.getHand() != InteractionHand.MAIN_HAND || !(e.getEntity() instanceof ServerPlayer p) || !p.m_6084_() || p.m_5833_() || Expeditions.busy(p)) return;
        String id = Expeditions.data(p).m_128461_("active"); if (!handles(id) || BeyondStory.handles(id)) return; CompoundTag q = quest(p, id); if (!q.m_128471_("built") || !p.m_9236_().m_46472_().m_135782_().toString().equals("gallevo:citadel") || p.m_20238_(Vec3.m_82512_(e.getPos())) > 64) return;
        // Only positions returned by clue count, and CURVE uses only clue 0. The block type must
        // still match. The event is cancelled before the cooldown check, so clicks during the
        // cooldown are also swallowed.
        BlockPos o = BlockPos.m_122022_(q.m_128454_("origin")); int i = e.getPos().equals(clue(o,0)) ? 0 : e.getPos().equals(clue(o,1)) ? 1 : -1; if (i < 0 || id.equals(CURVE) && i != 0) return; if (!p.m_9236_().m_8055_(e.getPos()).m_60713_(Blocks.f_50624_)) return; e.setCanceled(true); e.setCancellationResult(InteractionResult.SUCCESS); long now = p.f_8924_.m_129783_().m_46467_(); if (q.m_128454_("clue_after") > now) return; q.m_128356_("clue_after", now + 10);
        if (id.equals(MEMORY)) { q.m_128405_("clue_bits", q.m_128451_("clue_bits") | (1 << i)); p.m_213846_(Component.m_237113_(i == 0 ? "Журнал: инженер — ремонт до 19:00; курьер — доставка до 19:00; медик — приём 17:00–19:00. Праздник в журнале не значится." : "Сбой камер: с 17:30 до 20:00 не было питания. Никакой записи праздника в 18:00 существовать не может. Паразит предлагает только приятное воспоминание и выдуманное подтверждение.")); }
        else decrypt(p, q); Expeditions.send(p, false);
    }
    /**
     * Needs the archivist talk and a golden gun. Once chapter 0 is past, later calls only write
     * the refuge address again, at no cost.
     */
    static void decrypt(ServerPlayer p, CompoundTag q) {
        if (!q.m_128471_("archivist_met")) { Expeditions.message(p, "Сначала поговори с архивариусом."); return; }
        if (!BeyondGun.hasGolden(p)) { Expeditions.message(p, "Нужна золотая портальная пушка."); return; }
        // One item is consumed only after refuge succeeds, so a failed allocation keeps the
        // player's item and leaves chapter at 0.
        if (q.m_128451_("chapter") == 0) { if (Expeditions.count(p, Items.f_151049_) < 1) { Expeditions.message(p, "Для расшифровки нужен 1 осколок аметиста."); return; } if (!refuge(p, q)) return; Expeditions.consume(p, Items.f_151049_, 1); q.m_128405_("chapter", 1); }
        if (q.m_128441_("refuge")) { var at = ExpeditionSites.arrival(BlockPos.m_122022_(q.m_128454_("refuge"))); BeyondGun.address(BeyondGun.findGolden(p), "gallevo:beyond_reach", at); p.m_213846_(Component.m_237113_("Архив расшифрован. Адрес установлен в золотой пушке. P → Сигнал → Адрес убежища восстановит его. Открой портал и войди: журнал не телепортирует за Кривую.")); }
    }
    /**
     * Allocates and builds the refuge in beyond_reach once. It places the barrier block at
     * (0,-1,-5) and a sign, then makes sure the evil_morty actor exists at (0,0,-6).
     */
    static boolean refuge(ServerPlayer p, CompoundTag q) {
        var l = TravelSystem.level(p.f_8924_, "gallevo:beyond_reach"); if (l == null) { Expeditions.message(p, "Внешний мир недоступен. Перезапусти сервер после установки."); return false; }
        if (!q.m_128441_("refuge")) { BlockPos o = ExpeditionSites.allocate(l); if (o == null) return false; q.m_128356_("refuge", o.m_121878_()); }
        BlockPos o = BlockPos.m_122022_(q.m_128454_("refuge")); if (!q.m_128471_("refuge_built")) { room(l, o, false); l.m_7731_(o.m_7918_(0,-1,-5), BeyondGun.SUBETHER.get().m_49966_(), 3); sign(l, o.m_7918_(2,0,-5), "СУБЭФИРНЫЙ БАРЬЕР", "радиус 8 блоков"); q.m_128379_("refuge_built", true); }
        actor(p, l, q, CURVE, 0, o.m_7918_(0,0,-6), 6, "evil_morty", "Злой Морти"); return true;
    }
    /**
     * Returns null until a refuge exists. From chapter 2 the address points back to the citadel
     * origin arrival, and before that to the refuge.
     */
    static CompoundTag secretAddress(ServerPlayer p) { CompoundTag q = quest(p, CURVE); if (!q.m_128441_("refuge")) return null; Vec3 at = q.m_128451_("chapter") >= 2 ? ExpeditionSites.arrival(BlockPos.m_122022_(q.m_128454_("origin"))) : ExpeditionSites.arrival(BlockPos.m_122022_(q.m_128454_("refuge"))); CompoundTag n = new CompoundTag(); n.m_128359_("dimension", q.m_128451_("chapter") >= 2 ? "gallevo:citadel" : "gallevo:beyond_reach"); n.m_128347_("x", at.f_82479_); n.m_128347_("y", at.f_82480_); n.m_128347_("z", at.f_82481_); return n; }
    /**
     * Moves CURVE from chapter 2 to 3 only for a portal from beyond_reach to the citadel. The
     * player must be within 4 blocks (squared 16) of the actor spot, the barrier block must still
     * be in place, and the destination must be within 4 blocks of the origin arrival.
     */
    static void goldenOpened(ServerPlayer p, ServerLevel from, ServerLevel to, Vec3 dest) {
        if (!active(p, CURVE)) return; CompoundTag q = quest(p, CURVE); if (q.m_128451_("chapter") != 2 || !from.m_46472_().m_135782_().toString().equals("gallevo:beyond_reach") || !to.m_46472_().m_135782_().toString().equals("gallevo:citadel") || !q.m_128441_("refuge") || !q.m_128441_("origin")) return;
        BlockPos o = BlockPos.m_122022_(q.m_128454_("refuge")); if (p.m_20182_().m_82557_(Vec3.m_82539_(o.m_7918_(0,0,-6))) > 16 || !from.m_8055_(o.m_7918_(0,-1,-5)).m_60713_(BeyondGun.SUBETHER.get()) || dest.m_82557_(ExpeditionSites.arrival(BlockPos.m_122022_(q.m_128454_("origin")))) > 16) return; q.m_128405_("chapter", 3); q.m_128405_("progress", 3); p.m_213846_(Component.m_237113_("Золотой портал работает под барьером. Злой Морти: «Технология у тебя есть. А вот что с ней делать — решай сам». J — исход истории.")); Expeditions.send(p, false);
    }
    /**
     * Blocks instances, since every member is static.
     */
    private StoryChapters() {}
}
