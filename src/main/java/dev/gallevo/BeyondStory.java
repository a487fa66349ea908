/*
 * Runs three chained story chapters (echo, sample and observer) for each player, played at
 * generated sites in two dimensions. command handles the contract actions: accept, claim, abandon,
 * travel and choice. For travel, prepare builds the chapter's site once and spawns its guard,
 * drone or actor, and route points the golden gun at the site. Per-player state sits in the
 * chapter's quest tag and in the expedition data tag, whose "active" string names the one running
 * contract. Progress grows only through read on the site's nodes, and for the observer chapter
 * through talking to the drone and then the actor. Progress 3 unlocks a choice, and the choice
 * sets the claim rewards.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class BeyondStory {
    static final String ECHO = "curve_echo";
    static final String SAMPLE = "curve_sample";
    static final String OBSERVER = "curve_observer";
    /**
     * The order of this list matters: next returns the first unclaimed chapter in it, and
     * prerequisite follows the same chain.
     */
    static final List<String> IDS = List.of(ECHO, SAMPLE, OBSERVER);

    static boolean handles(String id) { return IDS.contains(id); }
    /**
     * The sample chapter is the only one placed in the garden dimension. Echo and observer share
     * the other dimension.
     */
    static String dimension(String id) { return id.equals(SAMPLE) ? "gallevo:beyond_garden" : "gallevo:beyond_reach"; }
    /**
     * Echo needs "curve_signal", sample needs echo, and observer, like any other id, needs sample.
     */
    static String prerequisite(String id) { return id.equals(ECHO) ? "curve_signal" : id.equals(SAMPLE) ? ECHO : SAMPLE; }

    static CompoundTag questOf(ServerPlayer player, String id) { return StoryChapters.quest(player, id); }

    /**
     * When every chapter is claimed this still returns OBSERVER, so callers always get a handled
     * id.
     */
    static String next(ServerPlayer player) {
        for (String id : IDS) if (!questOf(player, id).m_128471_("claimed")) return id;
        return OBSERVER;
    }

    /**
     * The checks run in priority order: claimed, then choice already made, then progress 3 waiting
     * for a choice, then site not built, then a per-chapter hint. For example, a built echo quest
     * at progress 2 shows the anchor hint followed by "2/3".
     */
    static String objective(String id, CompoundTag quest) {
        if (quest.m_128471_("claimed")) return "Глава завершена.";
        if (quest.m_128441_("choice")) return "J — получить награду.";
        if (quest.m_128451_("progress") == 3) return "J — выбери исход главы.";
        if (!quest.m_128471_("built")) return "J → Отправиться, затем портал.";
        // The observer chapter counts only two nodes: at progress 2 the drone is next, and once
        // observer_met is set the actor is next.
        if (id.equals(OBSERVER))
            return quest.m_128471_("observer_met") ? "Поговори со Злым Морти в центре узла." : quest.m_128451_("progress") >= 2 ? "ПКМ по дрону, затем к Морти." : "Сканер + ПКМ по двум кафедрам: " + quest.m_128451_("progress") + "/2.";
        return (id.equals(ECHO) ? "Якоря: сканер + ПКМ, по 1 янтарю. " : "2 записи → охрана → образец. ") + quest.m_128451_("progress") + "/3";
    }

    /**
     * Returns silently for unhandled ids, for players failing the two entity-state checks, or
     * while Expeditions.busy is true.
     */
    static void command(ServerPlayer player, String action, String id) {
        if (!handles(id) || player.m_5833_() || !player.m_6084_() || Expeditions.busy(player)) return;
        CompoundTag data = Expeditions.data(player); CompoundTag quest = questOf(player, id);
        // Accepting needs an unclaimed quest, a claimed prerequisite, a golden gun, and either no
        // active contract or this same one. Accepting the contract that is already active passes
        // these checks again.
        if (action.equals("accept")) {
            if (quest.m_128471_("claimed")) return;
            if (!questOf(player, prerequisite(id)).m_128471_("claimed")) { Expeditions.message(player, "Сначала заверши «" + ExpeditionCatalog.get(prerequisite(id)).title() + "» и забери награду."); return; }
            if (!BeyondGun.hasGolden(player)) { Expeditions.message(player, "Нужна золотая пушка."); return; }
            if (!data.m_128461_("active").isEmpty() && !data.m_128461_("active").equals(id)) { Expeditions.message(player, "Сначала отложи активный контракт в J."); return; }
            quest.m_128379_("accepted", true); data.m_128359_("active", id);
            // The starter flag makes the kit one-time. A scanner is given only if the player
            // carries none, and echo also gets three amber shards, one for each anchor read.
            if (!quest.m_128471_("starter")) {
                if (Expeditions.count(player, ExpeditionRegistry.SCANNER.get()) == 0) Expeditions.give(player, ExpeditionRegistry.SCANNER.get(), 1);
                if (id.equals(ECHO)) Expeditions.give(player, BeyondWorlds.AMBER_SHARD.get(), 3);
                quest.m_128379_("starter", true);
            }
            Expeditions.send(player, true); return;
        }
        // Claim and every action below need an accepted, unclaimed quest.
        if (!quest.m_128471_("accepted") || quest.m_128471_("claimed")) return;
        if (action.equals("claim")) {
            // Claiming does not need the chapter to be active, only progress 3 and a recorded
            // choice.
            if (quest.m_128451_("progress") != 3 || !quest.m_128441_("choice")) return;
            quest.m_128379_("claimed", true); boolean a = quest.m_128461_("choice").equals("a");
            // Choice "a" adds 6 reputation and choice "b" subtracts 2, clamped to [-100, 100]. For
            // example, 97 with "a" gives 103, which is clamped to 100.
            data.m_128405_("reputation", Math.max(-100, Math.min(100, data.m_128451_("reputation") + (a ? 6 : -2))));
            if (id.equals(ECHO)) { if (a) Expeditions.give(player, BeyondWorlds.FOCUS.get(), 1); else Expeditions.give(player, BeyondGun.FLUID.get(), 4); }
            else if (id.equals(SAMPLE)) { Expeditions.give(player, BeyondGun.FLUID.get(), a ? 1 : 3); Expeditions.give(player, BeyondWorlds.RESONANCE.get(), 4); }
            else { quest.m_128379_("observer_log_erased", a); Expeditions.give(player, BeyondWorlds.AMBER_SHARD.get(), 8); Expeditions.give(player, Items.f_42616_, a ? 16 : 24); }
            // The active slot is cleared only if it still names this chapter, so claiming from
            // elsewhere leaves another active contract in place.
            if (id.equals(data.m_128461_("active"))) data.m_128359_("active", "");
            Expeditions.message(player, "Глава завершена. Следующая — J или P → Сигнал."); Expeditions.send(player, true); return;
        }
        // Abandon, travel, scan and the choices act only on the active contract.
        if (!id.equals(data.m_128461_("active"))) return;
        switch (action) {
            case "abandon" -> data.m_128359_("active", "");
            case "travel" -> { if (prepare(player, id, quest)) route(player, id); }
            case "scan" -> Expeditions.message(player, "Используй полевой сканер: ПКМ по кафедре на площадке.");
            // The choice is written once, and only at progress 3. Later choice actions are
            // ignored.
            case "choice_a","choice_b" -> { if (quest.m_128451_("progress") == 3 && !quest.m_128441_("choice")) quest.m_128359_("choice", action.equals("choice_a") ? "a" : "b"); }
            default -> {}
        }
        Expeditions.send(player, !action.equals("travel"));
    }

    /**
     * Node offsets from the origin: i=0 gives (-13,0,-6), i=1 gives (13,0,-6) and i=2 gives
     * (0,0,14). Callers use only 0 to 2.
     */
    static BlockPos node(BlockPos origin, int i) { return origin.m_7918_(i == 0 ? -13 : i == 1 ? 13 : 0, 0, i == 2 ? 14 : -6); }

    /**
     * Returns false when the chapter's level cannot be found or no free site is left, and travel
     * then skips route. The origin is allocated once and stored in packed form, so later trips
     * reuse the same site.
     */
    static boolean prepare(ServerPlayer player, String id, CompoundTag quest) {
        ServerLevel level = TravelSystem.level(player.f_8924_, dimension(id)); if (level == null) return false;
        if (!quest.m_128441_("origin")) { BlockPos p = ExpeditionSites.allocate(level); if (p == null) { Expeditions.message(player, "Нет свободной площадки."); return false; } quest.m_128356_("origin", p.m_121878_()); }
        BlockPos origin = BlockPos.m_122022_(quest.m_128454_("origin")); TravelSystem.loadArea(level, Vec3.m_82512_(origin));
        // The built flag makes the terrain and signs a one-time job. The entity checks below run
        // on every trip.
        if (!quest.m_128471_("built")) {
            // i=-1 is the central pad at the origin, and 0 to 2 are the nodes. The radius is 5 for
            // both.
            for (int i = -1; i < 3; i++) {
                BlockPos p = i < 0 ? origin : node(origin, i); int r = i < 0 ? 5 : 5;
                // Fills a disc where x²+z² ≤ 25 on the two layers just below the pad height.
                for (int x=-r; x<=r; x++) for (int z=-r; z<=r; z++) if (x*x+z*z<=r*r) for (int y=-2; y<0; y++) level.m_7731_(p.m_7918_(x,y,z), (id.equals(SAMPLE) ? Blocks.f_50209_ : BeyondWorlds.AMBER.get()).m_49966_(), 3);
                if (i>=0) {
                    // Lays a path three blocks wide along the straight line from origin to node,
                    // sampled 21 times as t runs from 0 to 1 and rounded. For node 0 at t=0.5:
                    // round(-6.5) is -6 and round(-3) is -3.
                    for (int j=0;j<=20;j++) { double t=j/20.0; int bx=(int)Math.round((p.m_123341_()-origin.m_123341_())*t), bz=(int)Math.round((p.m_123343_()-origin.m_123343_())*t); for (int o=-1;o<=1;o++) level.m_7731_(origin.m_7918_(bx+o,-1,bz), Blocks.f_152510_.m_49966_(), 3); }
                    // The node block goes at the node itself, with a crystal three blocks to each
                    // side at z+2 and another block on top of each crystal.
                    level.m_7731_(p, Blocks.f_50624_.m_49966_(), 3); for (int side : new int[]{-1,1}) { level.m_7731_(p.m_7918_(side*3,0,2), BeyondWorlds.CRYSTAL.get().m_49966_(), 3); level.m_7731_(p.m_7918_(side*3,1,2), id.equals(SAMPLE) ? BeyondWorlds.FROND.get().m_49966_() : Blocks.f_50489_.m_49966_(), 3); }
                    // Each sign is numbered i+1, so nodes read 1 to 3.
                    StoryChapters.sign(level,p.m_122019_(),id.equals(ECHO)?"ЯКОРЬ "+(i+1):id.equals(SAMPLE)?"ЗАПИСЬ "+(i+1):"МАЯК "+(i+1),"Сканер + ПКМ");
                }
            }
            StoryChapters.sign(level, origin.m_122020_(3), ExpeditionCatalog.get(id).title(), "J — задача / P — адрес"); quest.m_128379_("built", true);
        }
        // The guard spawns only in the sample chapter, outside Peaceful, while not cleared and
        // while no guard id is stored. The stored id stops duplicate spawns on later trips.
        if (id.equals(SAMPLE) && level.m_46791_() != Difficulty.PEACEFUL && !quest.m_128471_("guard_cleared") && !quest.m_128403_("guard")) {
            // The owner and story tags let protectGuard and death recognise this entity.
            ExpeditionSentinel guard = ExpeditionRegistry.SENTINEL.get().m_20615_(level); guard.m_20219_(Vec3.m_82539_(node(origin, 2).m_122013_(3))); guard.m_21530_(); guard.m_6593_(Component.m_237113_("Похититель образца")); guard.m_20340_(true); guard.getPersistentData().m_128362_("beyond_owner", player.m_20148_()); guard.getPersistentData().m_128359_("beyond_story", id);
            guard.getPersistentData().m_128362_("rv_contract_owner", player.m_20148_()); level.m_7967_(guard); quest.m_128362_("guard", guard.m_20148_());
        }
        if (id.equals(OBSERVER)) {
            // The drone is spawned once, keyed by the stored id, and floats above node 2. Its
            // "observer" tag is what observer checks for.
            if (!quest.m_128403_("observer")) { BeyondSkimmer drone=BeyondWorlds.SKIMMER.get().m_20615_(level); drone.m_21557_(true); drone.m_20331_(true); drone.m_21530_(); drone.m_20219_(Vec3.m_82539_(node(origin,2)).m_82520_(0,1.3,-2)); drone.m_6593_(Component.m_237113_("Дрон-наблюдатель")); drone.m_20340_(true); drone.getPersistentData().m_128379_("observer", true); drone.getPersistentData().m_128362_("beyond_owner", player.m_20148_()); level.m_7967_(drone); quest.m_128362_("observer", drone.m_20148_()); }
            StoryChapters.actor(player, level, quest, id, 0, origin.m_122013_(3), 6, "evil_morty", "Злой Морти");
        }
        return true;
    }

    /**
     * Does nothing without a stored origin or a golden gun. Otherwise it writes the site address,
     * offset three blocks along -z from the origin, into the gun.
     */
    static void route(ServerPlayer player, String id) {
        CompoundTag quest = questOf(player, id); if (!quest.m_128441_("origin") || !BeyondGun.hasGolden(player)) return;
        BlockPos origin = BlockPos.m_122022_(quest.m_128454_("origin")); BeyondGun.address(BeyondGun.findGolden(player), dimension(id), Vec3.m_82539_(origin).m_82520_(0,0,-3));
        Expeditions.message(player, "Адрес главы установлен: " + ExpeditionCatalog.get(id).title() + ". Возьми золотую пушку и открой портал. J не телепортирует в эти главы.");
    }

    /**
     * The event is cancelled only after every filter passes: main hand, active built unclaimed
     * chapter, player in the chapter's dimension within distance-squared 49, the node block type,
     * and an exact match with one of this origin's three nodes. Clicks anywhere else behave
     * normally.
     */
    @SubscribeEvent public static void read(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand()!=InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player) || player.m_5833_()||!player.m_6084_()||Expeditions.busy(player)) return;
        String id=Expeditions.data(player).m_128461_("active"); if(!handles(id))return; CompoundTag quest=questOf(player,id); if(!quest.m_128471_("built")||quest.m_128471_("claimed"))return;
        if(!player.m_9236_().m_46472_().m_135782_().toString().equals(dimension(id))||player.m_20238_(Vec3.m_82512_(event.getPos()))>49||!player.m_9236_().m_8055_(event.getPos()).m_60713_(Blocks.f_50624_))return;
        BlockPos o=BlockPos.m_122022_(quest.m_128454_("origin")); int found=-1; for(int i=0;i<3;i++)if(node(o,i).equals(event.getPos()))found=i; if(found<0)return; event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS);
        // The event is already cancelled here, so clicking a node without the scanner still
        // consumes the interaction.
        if(!player.m_21205_().m_150930_(ExpeditionRegistry.SCANNER.get())){ Expeditions.message(player,"Возьми полевой сканер и нажми ПКМ по кафедре."); return; }
        // Nodes must be read in order, so found must equal progress. For example, clicking node 0
        // at progress 1 prints "next node: 2". read_after sets an 8-tick cooldown against the
        // level time to block repeated reads.
        int p=quest.m_128451_("progress"); if(found!=p||p>=3){Expeditions.message(player,"Следующий узел: "+(Math.min(2,p)+1));return;} long now=player.m_284548_().m_46467_(); if(quest.m_128454_("read_after")>now)return; quest.m_128356_("read_after",now+8);
        // Each anchor consumes one amber shard. Without a shard the cooldown is still set, but
        // progress does not advance.
        if(id.equals(ECHO)){ if(Expeditions.count(player,BeyondWorlds.AMBER_SHARD.get())<1){Expeditions.message(player,"Якорю нужен 1 янтарный осколок; добывается из янтарита.");return;} Expeditions.consume(player,BeyondWorlds.AMBER_SHARD.get(),1); Expeditions.message(player,new String[]{"Якорь 1: поле дрейфует, но адрес устойчив. Фазовый фокус в руке подавляет местную низкую гравитацию.","Якорь 2: обнаружен чужой маршрут. Отсюда унесли капсулу золотой жидкости.","Якорь 3: след ведёт в Стеклянный сад. J — стабилизировать узел или извлечь энергию."}[found]); }
        else if(id.equals(SAMPLE)){ if(found==2&&!quest.m_128471_("guard_cleared")&&player.m_9236_().m_46791_()==Difficulty.PEACEFUL){if(Expeditions.count(player,BeyondWorlds.RESONANCE.get())<1){Expeditions.message(player,"В мирном режиме охрана отключена. Контейнеру нужен 1 осколок резонанса.");return;} Expeditions.consume(player,BeyondWorlds.RESONANCE.get(),1);quest.m_128379_("guard_cleared",true);} if(found==2&&!quest.m_128471_("guard_cleared")){Expeditions.message(player,"Образец охраняет дрон. Уничтожь его, затем считай контейнер.");return;} Expeditions.message(player,new String[]{"Запись 1: похититель перевозил настоящую золотую жидкость, не чёрную.","Запись 2: кристаллы реагируют на бег. Иди спокойно или держи фазовый фокус.","Контейнер открыт. Образец изолирован. J — вернуть владельцу или оставить для опытов."}[found]); }
        else {
            // Observer node 2 never advances progress here, so the observer chapter stops at 2
            // until the drone and the actor are reached.
            if(found==2){Expeditions.message(player,"Теперь поговори с дроном-наблюдателем рядом, затем со Злым Морти.");return;}
            Expeditions.message(player,found==0?"Маяк 1: дрон не атакует. Его задача — вести журнал переходов.":"Маяк 2: в журнале есть путь к убежищу. Эти сведения можно скрыть или передать Цитадели.");
        }
        // For echo and sample, p==2 means this read reaches progress 3, so the chapter's scene is
        // requested through WorldSceneNetwork.once.
        quest.m_128405_("progress",p+1); if(p==2&&id.equals(ECHO))WorldSceneNetwork.once(player,4,"echo_scene"); if(p==2&&id.equals(SAMPLE))WorldSceneNetwork.once(player,5,"sample_scene"); Expeditions.send(player,false);
    }

    /**
     * Returns false only for drones without the observer tag, so the caller can handle them some
     * other way. A tagged drone is always treated as handled, even when nothing changes.
     * observer_met is set only after two nodes are read.
     */
    static boolean observer(ServerPlayer player, BeyondSkimmer drone) {
        CompoundTag tag=drone.getPersistentData(); if(!tag.m_128471_("observer"))return false;
        if(!tag.m_128403_("beyond_owner")||!tag.m_128342_("beyond_owner").equals(player.m_20148_())){Expeditions.message(player,"Это личный узел другого путешественника.");return true;}
        CompoundTag quest=questOf(player,OBSERVER); if(!OBSERVER.equals(Expeditions.data(player).m_128461_("active"))||player.m_20280_(drone)>49||quest.m_128471_("claimed"))return true;
        if(quest.m_128451_("progress")<2){Expeditions.message(player,"Сначала считай два маяка сканером.");return true;} quest.m_128379_("observer_met",true); Expeditions.message(player,"Дрон: «Я храню маршруты, не выбираю хозяев». Поговори со Злым Морти в центре узла."); Expeditions.send(player,false); return true;
    }

    /**
     * Non-observer chapters return true with no change. Once observer_met is set, talking to the
     * actor sets progress to 3 and unlocks the choice. Its line depends on whether the sample
     * chapter's choice was "a".
     */
    static boolean interact(ServerPlayer player, CitadelBroker actor, String id) {
        if(!id.equals(OBSERVER))return true; CompoundTag quest=questOf(player,id); if(!id.equals(Expeditions.data(player).m_128461_("active"))||quest.m_128471_("claimed")||player.m_20280_(actor)>49)return true;
        if(!quest.m_128471_("observer_met")){Expeditions.message(player,"Злой Морти: «Прежде чем решать, узнай, что записал дрон». Два маяка → дрон → разговор.");return true;} quest.m_128405_("progress",3); WorldSceneNetwork.once(player,0,"observer_scene");
        Expeditions.message(player,"Злой Морти: «Ты "+(questOf(player,SAMPLE).m_128461_("choice").equals("a")?"вернул чужую вещь":"оставил образец себе")+". Теперь реши, нужно ли Цитадели знать каждый наш шаг. Я ушёл не для того, чтобы строить новую клетку»."+" J — скрыть маршрут или передать журнал."); Expeditions.send(player,false); return true;
    }

    /**
     * Cancels any attack on an entity carrying both the owner and story tags unless the attacking
     * entity is the owning player. The observer drone has no story tag, so this rule does not
     * cover it.
     */
    @SubscribeEvent public static void protectGuard(LivingAttackEvent event){ CompoundTag t=event.getEntity().getPersistentData(); if(t.m_128403_("beyond_owner")&&t.m_128441_("beyond_story")&&!(event.getSource().m_7639_() instanceof ServerPlayer p&&p.m_20148_().equals(t.m_128342_("beyond_owner"))))event.setCanceled(true); }

    /**
     * Only a sample-story entity killed by its owner, whose id matches the quest's stored guard,
     * clears the guard step. A guard killed by anything else leaves the step unchanged.
     */
    @SubscribeEvent public static void death(LivingDeathEvent event){
        CompoundTag t = event.getEntity().getPersistentData();
        if(!t.m_128403_("beyond_owner") || !SAMPLE.equals(t.m_128461_("beyond_story"))) return;
        if(event.getSource().m_7639_() instanceof ServerPlayer p && t.m_128342_("beyond_owner").equals(p.m_20148_())){
            CompoundTag q = questOf(p, SAMPLE);
            if(q.m_128403_("guard") && q.m_128342_("guard").equals(event.getEntity().m_20148_()))
            { q.m_128379_("guard_cleared", true); Expeditions.message(p,"Охрана устранена. Считай третью кафедру сканером."); Expeditions.send(p,false); }
        }
    }

    /**
     * Private constructor: the class only holds static members and event handlers.
     */
    private BeyondStory() {}
}
