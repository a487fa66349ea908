/*
 * Runs per-player expedition contracts on the server: routing journal commands, sending players to
 * generated mission sites, scanning three nodes for item costs, spawning node guards, paying
 * rewards and returning players home. All state sits in one compound under KEY in the player's
 * persistent data, with a sub-compound per mission id holding acceptance, progress 0 to 3, the
 * site origin, spawned entity UUIDs and the chosen outcome. A contract goes accept, travel, three
 * scans (a node may first need its guard killed), a choice, then a claim, and command checks each
 * step before dispatching it. Event handlers carry the data over on clone, resync it on login,
 * mark guards cleared when they die and keep guards and world effects going each tick.
 */
package dev.gallevo;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class Expeditions {
    /**
     * Tag name of the expedition compound; renaming it leaves existing players' saved progress
     * under the old name.
     */
    static final String KEY = "rv_expeditions_v1";

    /**
     * Creates the expedition compound on first use, so callers always get a compound that is
     * stored in the player and can write into it directly.
     */
    static CompoundTag data(ServerPlayer p) { CompoundTag root = p.getPersistentData(); if (!root.m_128441_(KEY)) root.m_128365_(KEY, new CompoundTag()); return root.m_128469_(KEY); }
    /**
     * Same create-on-demand rule for one mission's sub-compound, so a lookup of an unknown id also
     * adds an empty entry to the saved data.
     */
    static CompoundTag mission(CompoundTag data, String id) { if (!data.m_128441_(id)) data.m_128365_(id, new CompoundTag()); return data.m_128469_(id); }
    static void message(ServerPlayer p, String text) { p.m_5661_(Component.m_237113_(text), true); }
    /**
     * Sends the whole expedition compound plus an open flag to this one player, and skips the send
     * when f_8906_ is null.
     */
    static void send(ServerPlayer p, boolean open) { if (p.f_8906_ != null) Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new ExpeditionNetwork.State(data(p).m_6426_(), open)); }
    /**
     * A player counts as busy while owning the running StoryDirector session or when p.m_5833_()
     * holds; most actions here are refused in that state.
     */
    static boolean busy(ServerPlayer p) { return (StoryDirector.session != null && p.m_20148_().equals(StoryDirector.session.owner)) || p.m_5833_(); }
    static void give(ServerPlayer p, net.minecraft.world.item.Item item, int amount) {
        // Anything that m_36054_ cannot place in the inventory is dropped at the player instead of
        // being lost; zero or negative amounts give nothing.
        if (amount <= 0) return; ItemStack stack = new ItemStack(item, amount); if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
    }

    static int count(ServerPlayer p, net.minecraft.world.item.Item item) { return p.m_150109_().m_18947_(item); }
    /**
     * Takes from slots in order until amount is met, with no check that enough exist, so callers
     * call count first; e.g. stacks of 1 and 5 with amount 3 take 1, then 2.
     */
    static void consume(ServerPlayer p, net.minecraft.world.item.Item item, int amount) {
        for (int i = 0; i < p.m_150109_().m_6643_() && amount > 0; i++) {
            ItemStack s = p.m_150109_().m_8020_(i); if (s.m_150930_(item)) { int take = Math.min(s.m_41613_(), amount); s.m_41774_(take); amount -= take; }
        }
    }

    /**
     * Entry point for journal actions: unknown actions are dropped, a 4-tick limit applies, then
     * prewarm and open are handled before the busy and alive checks, then global actions run, then
     * actions on a catalog mission.
     */
    public static void command(ServerPlayer p, String action, String id) {
        CompoundTag d = data(p); long now = p.f_8924_.m_129783_().m_46467_();
        if (!Set.of("open", "accept", "travel", "scan", "choice_a", "choice_b", "claim", "return", "abandon", "save_address", "use_address", "trade", "prewarm", "accuse_0", "accuse_1", "accuse_2").contains(action)) return;
        // at most one command every 4 ticks
        if (d.m_128454_("command_after") > now) return;
        // The limit is stored in the saved data and measured in overworld game time, so it still
        // holds across dimension changes.
        d.m_128356_("command_after", now + 4);
        // Prewarm goes out before the busy check, so the portal can be warmed even during a story
        // session.
        if (action.equals("prewarm")) { PortalWarmup.request(p, id); return; }
        if (action.equals("open")) { if (!busy(p)) send(p, true); return; }
        if (busy(p) || !p.m_6084_()) return;
        // Story chapter ids are handed off whole, before the catalog lookup, so they never reach
        // the contract logic below.
        if (StoryChapters.handles(id)) { StoryChapters.command(p, action, id); return; }
        if (action.equals("save_address")) {
            if (p.m_20159_()) { message(p, "Сначала выйди из транспорта."); return; }
            // Stores the bookmark as the dimension id plus exact coordinates; a new save
            // overwrites the old bookmark.
            CompoundTag n = new CompoundTag(); n.m_128359_("dimension", p.m_9236_().m_46472_().m_135782_().toString()); n.m_128347_("x", p.m_20185_()); n.m_128347_("y", p.m_20186_()); n.m_128347_("z", p.m_20189_()); d.m_128365_("bookmark", n);
            message(p, "Адрес сохранён. Кнопка в журнале настроит пушку на него."); send(p, true); return;
        }
        if (action.equals("use_address")) {
            if (!d.m_128441_("bookmark") || !Gallevo.holdsPortalGun(p)) return;
            CompoundTag n = d.m_128469_("bookmark"); CompoundTag r = p.getPersistentData();
            // Only writes the portal gun's custom target tags in the player's data; nothing is
            // teleported here, and it needs both a saved bookmark and a held gun.
            r.m_128359_("rv_mode", "custom"); r.m_128359_("rv_dest_dim", n.m_128461_("dimension"));
            for (String c : List.of("x", "y", "z")) r.m_128347_("rv_dest_" + c, n.m_128459_(c));
            message(p, "Пушка настроена на сохранённый адрес."); return;
        }
        if (action.equals("return")) { returnHome(p); return; }
        if (action.equals("trade")) {
            CompoundTag hub = mission(d, "citadel");
            // Trade only works once the citadel site is built, the player is in gallevo:citadel,
            // and is within 48 blocks of the site origin (2304 is 48 squared).
            if (!hub.m_128471_("built") || !p.m_9236_().m_46472_().m_135782_().toString().equals("gallevo:citadel") || p.m_20182_().m_82557_(Vec3.m_82512_(BlockPos.m_122022_(hub.m_128454_("origin")))) > 2304) { message(p, "Торговля доступна на площадке контракта Цитадели."); return; }
            // Price from reputation: 16 or more costs 2, below 0 costs 5, otherwise 3; e.g.
            // reputation 20 gives 2, -1 gives 5, 0 gives 3.
            int cost = d.m_128451_("reputation") >= 16 ? 2 : d.m_128451_("reputation") < 0 ? 5 : 3;
            if (count(p, Items.f_42616_) < cost) { message(p, "Цена энергоячейки: " + cost + " изумруда. Репутация влияет на цену."); return; }
            consume(p, Items.f_42616_, cost); give(p, ExpeditionRegistry.CELL.get(), 1); message(p, "Сделка: энергоячейка за " + cost + " изумруда."); return;
        }
        ExpeditionCatalog.Mission def = ExpeditionCatalog.get(id); if (def == null) return;
        // Only one contract can be active at a time; an empty active string means none.
        CompoundTag q = mission(d, id); String active = d.m_128461_("active");
        if (action.equals("accept")) {
            if (q.m_128471_("claimed")) { message(p, "Этот контракт уже завершён."); return; }
            // Accepting again while this contract is already active is allowed, and it just
            // re-sends the journal.
            if (!active.isEmpty() && !active.equals(id)) { message(p, "Сначала заверши или отложи текущий контракт."); return; }
            d.m_128359_("active", id); q.m_128379_("accepted", true);
            // Scanner and beacon are handed out once per player, on the first contract ever
            // accepted, tracked by the starter flag.
            if (!d.m_128471_("starter")) { give(p, ExpeditionRegistry.SCANNER.get(), 1); give(p, ExpeditionRegistry.BEACON.get(), 1); d.m_128379_("starter", true); }
            // The ice contract's first acceptance gives 3 of each of the two items its scans use
            // up; the supply flag stops a second gift.
            if (id.equals("ice") && !q.m_128471_("supply")) { give(p, Items.f_42416_, 3); give(p, Items.f_42413_, 3); q.m_128379_("supply", true); }
            send(p, true); return;
        }
        // Claim is allowed even when the contract is not the active one; claim itself checks the
        // full conditions.
        if (action.equals("claim")) { claim(p, def, q); send(p, true); return; }
        // The actions below only apply to the contract that is both active and accepted.
        if (!active.equals(id) || !q.m_128471_("accepted")) return;
        switch (action) {
            case "travel" -> travel(p, def, q);
            case "scan" -> { if (!WorldsExpansion.scan(p)) scan(p); }
            // Abandoning only clears active; the mission compound with its progress, site and
            // choice stays, so accepting again resumes it.
            case "abandon" -> { d.m_128359_("active", ""); message(p, "Контракт отложен. Прогресс сохранён."); }
            // An outcome can be picked once, and only after all three nodes are scanned; the first
            // pick is final.
            case "choice_a", "choice_b" -> { if (q.m_128451_("progress") == 3 && !q.m_128441_("choice")) { q.m_128359_("choice", action.equals("choice_a") ? "a" : "b"); message(p, action.equals("choice_a") ? def.endingA() : def.endingB()); } }
            default -> {}
        }
        // After travel the journal is not reopened, so it doesn't cover the screen on arrival.
        send(p, !action.equals("travel"));
    }

    static void rememberReturn(ServerPlayer p) {
        // Keeps an existing return point, so moving between sites still leads back to the place of
        // the first departure; returnHome clears it.
        CompoundTag d = data(p); if (d.m_128441_("return")) return; CompoundTag n = new CompoundTag();
        n.m_128359_("dimension", p.m_9236_().m_46472_().m_135782_().toString()); n.m_128347_("x", p.m_20185_()); n.m_128347_("y", p.m_20186_()); n.m_128347_("z", p.m_20189_()); d.m_128365_("return", n);
    }

    static void travel(ServerPlayer p, ExpeditionCatalog.Mission def, CompoundTag q) {
        if (p.m_20159_()) { message(p, "Экспедиционный переход — пешком. Выйди из транспорта."); return; }
        // Mission worlds are looked up as gallevo:<world>; a missing level ends the call before
        // anything is written.
        ServerLevel l = TravelSystem.level(p.f_8924_, "gallevo:" + def.world()); if (l == null) { message(p, "Измерение недоступно. Перезапусти игру после установки мода."); return; }
        // A site origin is set aside once per mission and saved as a packed long, so later trips
        // reuse the same spot; if none is free, nothing is stored.
        BlockPos o; if (!q.m_128441_("origin")) { o = ExpeditionSites.allocate(l); if (o == null) { message(p, "Нет свободного участка. Мир не изменён."); return; } q.m_128356_("origin", o.m_121878_()); } else o = BlockPos.m_122022_(q.m_128454_("origin"));
        // The structure is built only once; the built flag also marks the player as being at a
        // site in atSite.
        if (!q.m_128471_("built")) { ExpeditionSites.build(l, o, def.world()); q.m_128379_("built", true); }
        // Each of the three terminals is recreated when no UUID is stored, or when its chunk
        // reports entities loaded and the UUID finds nothing; loading the chunk first keeps an
        // entity that just isn't loaded yet from being duplicated.
        for (int i = 0; i < 3; i++) { UUID entity = q.m_128403_("terminal" + i) ? q.m_128342_("terminal" + i) : null; BlockPos pos = ExpeditionSites.node(o, i); l.m_46745_(pos); if (entity == null || (l.m_143319_(new ChunkPos(pos).m_45588_()) && l.m_8791_(entity) == null)) { ExpeditionTerminal t = ExpeditionRegistry.TERMINAL.get().m_20615_(l); if (t != null) { t.configure(p.m_20148_(), def.id(), i, def.color()); t.m_146884_(Vec3.m_82539_(pos)); l.m_7967_(t); q.m_128362_("terminal" + i, t.m_20148_()); } } }
        // Citadel brokers stand at x offsets -7, 0 and 7 (from -7 + i*7) and z -6 from the origin,
        // each kept within 7 blocks of its spot, with the same respawn rule as the terminals.
        if (def.id().equals("citadel")) for (int i = 0; i < 3; i++) if (!q.m_128403_("broker" + i) || (l.m_143319_(new ChunkPos(o.m_7918_(-7 + i * 7, 0, -6)).m_45588_()) && l.m_8791_(q.m_128342_("broker" + i)) == null)) { CitadelBroker broker = ExpeditionRegistry.BROKER.get().m_20615_(l); if (broker != null) { broker.kind(i); broker.m_146884_(Vec3.m_82539_(o.m_7918_(-7 + i * 7, 0, -6))); broker.m_21446_(o.m_7918_(-7 + i * 7, 0, -6), 7); l.m_7967_(broker); q.m_128362_("broker" + i, broker.m_20148_()); } }
        rememberReturn(p);
        // The return point is saved before the teleport so it holds the departure spot; the
        // arrival area is loaded first, and fall distance is reset so the jump does no damage.
        Vec3 pos = ExpeditionSites.arrival(o); TravelSystem.loadArea(l, pos); GravityBridge.reset(p); p.m_8999_(l, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0); p.f_19789_ = 0;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 3, false, false));
        message(p, "Экспедиция: " + def.title() + ". J — журнал; сканер — ПКМ у узла."); spawnGuard(p, def, q);
        // Runs mission effects and the voice event after arrival, keyed by the world name in upper
        // case.
        MissionConsequences.apply(p, def.id(), q); NewVoices.event(p, "ENTER_" + def.world().toUpperCase(Locale.ROOT));
    }
    /**
     * At the site means the site was built and the player is in that mission's dimension; position
     * inside the dimension is not checked.
     */
    static boolean atSite(ServerPlayer p, ExpeditionCatalog.Mission def, CompoundTag q) { return q.m_128471_("built") && p.m_9236_().m_46472_().m_135782_().toString().equals("gallevo:" + def.world()); }
    static void spawnGuard(ServerPlayer p, ExpeditionCatalog.Mission def, CompoundTag q) {
        // Guards only exist for nodes not yet scanned that the catalog marks hostile and that
        // haven't been cleared.
        int node = q.m_128451_("progress"); if (node >= 3 || !atSite(p, def, q) || !ExpeditionCatalog.hostile(def.id(), node) || q.m_128471_("cleared" + node)) return; ServerLevel l = p.m_284548_();
        // When a guard was spawned before, nothing new spawns while it is alive or while its
        // chunk's entities aren't loaded, so callers can run this often.
        if (q.m_128403_("guard" + node)) { BlockPos at = ExpeditionSites.node(BlockPos.m_122022_(q.m_128454_("origin")), node); l.m_46745_(at); Entity old = l.m_8791_(q.m_128342_("guard" + node)); if (old != null && old.m_6084_() || !l.m_143319_(new ChunkPos(at).m_45588_())) return; }
        var type = def.world().equals("scorched_desert") ? Gallevo.DRONE : def.world().equals("anatomy_park") && node == 2 ? Gallevo.BOSS : Gallevo.PARASITE;
        // The desert world and anatomy_park node 2 use the sentinel entity instead of the chosen
        // type; the sentinel is told whether it is organic.
        Monster mob = (def.world().equals("scorched_desert") || (def.world().equals("anatomy_park") && node == 2)) ? ExpeditionRegistry.SENTINEL.get().m_20615_(l) : type.get().m_20615_(l); if (mob == null) return;
        if (mob instanceof ExpeditionSentinel sentinel) sentinel.organic(def.world().equals("anatomy_park"));
        // The guard spawns 5 blocks toward -z from its node, is made persistent and named, and
        // carries owner, contract and node tags that death reads to credit the kill.
        BlockPos pos = ExpeditionSites.node(BlockPos.m_122022_(q.m_128454_("origin")), node).m_7918_(0, 0, -5); mob.m_146884_(Vec3.m_82539_(pos)); mob.m_21530_(); mob.m_6593_(Component.m_237113_(def.world().equals("anatomy_park") ? "Патоген " + (node + 1) : def.world().equals("scorched_desert") ? "Охранный дрон" : "Мутировавший образец")); mob.m_20340_(true); CompoundTag n = mob.getPersistentData(); n.m_128362_("rv_contract_owner", p.m_20148_()); n.m_128359_("rv_contract", def.id()); n.m_128405_("rv_contract_node", node); l.m_7967_(mob); q.m_128362_("guard" + node, mob.m_20148_());
    }

    /**
     * Scans the active contract's current node: needs no scanner cooldown, an active contract with
     * under 3 nodes done, presence at the site, range, a cleared guard and any item cost, then
     * advances progress by one.
     */
    public static void scan(ServerPlayer p) {
        if (busy(p) || p.m_36335_().m_41519_(ExpeditionRegistry.SCANNER.get())) return; CompoundTag d = data(p); ExpeditionCatalog.Mission def = ExpeditionCatalog.get(d.m_128461_("active")); if (def == null) { message(p, "Выбери контракт в журнале: J."); return; }
        CompoundTag q = mission(d, def.id()); int i = q.m_128451_("progress"); if (i >= 3) { message(p, "Данные собраны. Выбери исход в журнале: J."); return; }
        if (!atSite(p, def, q)) { message(p, "Сначала отправляйся к месту экспедиции через J."); return; }
        // 36 is 6 squared, matching the 6-block range in the message; when out of range the node's
        // coordinates are shown instead.
        BlockPos o = BlockPos.m_122022_(q.m_128454_("origin")), node = ExpeditionSites.node(o, i); if (p.m_20182_().m_82557_(Vec3.m_82512_(node)) > 36) { message(p, "Узел " + (i + 1) + ": " + node.m_123344_() + ". Подойди ближе 6 блоков."); return; }
        // Spawns the guard now if needed, so reaching a hostile node starts the fight rather than
        // only blocking the scan.
        spawnGuard(p, def, q); if (ExpeditionCatalog.hostile(def.id(), i) && !q.m_128471_("cleared" + i)) { message(p, "Узел заблокирован. Сначала уничтожь охрану / патоген."); return; }
        net.minecraft.world.item.Item repairItem = switch (def.id()) { case "relay" -> Items.f_42451_; case "academy" -> Items.f_151049_; case "garden" -> Items.f_42499_; case "observatory" -> Items.f_42692_; default -> null; }; var repair = repairItem;
        // Relay nodes cost 2 of their item, other listed missions 1, and items are taken only once
        // the count check passes.
        int needed = def.id().equals("relay") ? 2 : 1; if (repair != null) { if (count(p, repair) < needed) { message(p, "Для узла нужны: " + needed + " × " + new ItemStack(repair).m_41786_().getString()); return; } consume(p, repair, needed); }
        if (def.id().equals("ice")) { if (count(p, Items.f_42416_) < 1 || count(p, Items.f_42413_) < 1) { message(p, "Для ремонта нужны 1 железный слиток и 1 уголь."); return; } consume(p, Items.f_42416_, 1); consume(p, Items.f_42413_, 1); }
        // Progress goes up and a 20-tick scanner cooldown starts; the second spawnGuard call
        // prepares the next node's guard, and after the third node it does nothing since progress
        // is 3.
        q.m_128405_("progress", i + 1); p.m_36335_().m_41524_(ExpeditionRegistry.SCANNER.get(), 20); p.m_284548_().m_8767_(ParticleTypes.f_123748_, node.m_123341_()+.5, node.m_123342_()+1.4, node.m_123343_()+.5, 24, .5,.6,.5,.03); p.m_284548_().m_5594_(null, node, SoundEvents.f_11736_, SoundSource.PLAYERS, .6f, 1.3f); message(p, i == 2 ? "Все данные собраны. J — выбор развязки." : "Узел принят: " + (i + 1) + "/3. Следующая цель отмечена в журнале."); spawnGuard(p, def, q); send(p, false);
    }

    static void claim(ServerPlayer p, ExpeditionCatalog.Mission def, CompoundTag q) {
        // Requires accepted, unclaimed, a chosen outcome and all three nodes; claimed is set
        // before any reward, so this runs at most once per mission.
        if (!q.m_128471_("accepted") || q.m_128471_("claimed") || !q.m_128441_("choice") || q.m_128451_("progress") != 3) return; q.m_128379_("claimed", true); CompoundTag d = data(p); boolean good = q.m_128461_("choice").equals("a");
        // Outcome a adds 8 reputation and b takes 6, kept within -100..100; e.g. 96 + 8 is held at
        // 100.
        d.m_128405_("reputation", Math.max(-100, Math.min(100, d.m_128451_("reputation") + (good ? 8 : -6))));
        switch (def.id()) {
            case "relay" -> give(p, good ? ExpeditionRegistry.CELL.get() : Items.f_42616_, good ? 4 : 10);
            case "academy" -> give(p, Items.f_42616_, good ? 8 : 12);
            case "garden" -> give(p, good ? ExpeditionRegistry.SPRING.get() : ExpeditionRegistry.SAMPLE.get(), good ? 1 : 8);
            case "quarantine" -> give(p, good ? ExpeditionRegistry.MEDIC.get() : Items.f_42616_, good ? 1 : 14);
            case "observatory" -> give(p, good ? ExpeditionRegistry.STABILIZER.get() : ExpeditionRegistry.CELL.get(), good ? 1 : 5);
            case "salvage" -> { give(p, Items.f_42616_, good ? 6 : 16); if (good) give(p, Workshop.REPAIR.get(), 1); }
            // The battery outcome also writes engine as 1 or 2 in the expedition data, alongside
            // the cell reward.
            case "battery" -> { d.m_128405_("engine", good ? 1 : 2); give(p, ExpeditionRegistry.CELL.get(), good ? 3 : 6); }
            case "citadel" -> give(p, Items.f_42616_, good ? 6 : 12);
            case "froopy" -> give(p, good ? ExpeditionRegistry.SPRING.get() : ExpeditionRegistry.SAMPLE.get(), good ? 1 : 6);
            case "anatomy" -> { give(p, ExpeditionRegistry.MEDIC.get(), 1); if (!good) give(p, Items.f_42616_, 6); }
            case "cronenberg" -> { if (good) give(p, ExpeditionRegistry.STABILIZER.get(), 1); else { give(p, Items.f_42616_, 10); give(p, ExpeditionRegistry.SAMPLE.get(), 4); } }
            case "ice" -> give(p, good ? ExpeditionRegistry.STABILIZER.get() : ExpeditionRegistry.CELL.get(), good ? 1 : 4);
            case "desert" -> { give(p, Items.f_42616_, good ? 8 : 12); give(p, ExpeditionRegistry.CELL.get(), good ? 2 : 3); }
            default -> {}
        }
        // Clears active only if it still points to this contract, then runs mission effects a
        // second time, now with the choice set.
        if (d.m_128461_("active").equals(def.id())) d.m_128359_("active", ""); message(p, "Контракт завершён. Награда выдана один раз."); MissionConsequences.apply(p, def.id(), q); NewVoices.event(p, "CONTRACT_COMPLETE");
    }

    /**
     * Sends the player back to the saved return point, using a 200-tick limit kept both in the
     * data and as a beacon cooldown.
     */
    static void returnHome(ServerPlayer p) {
        CompoundTag d = data(p); if (!d.m_128441_("return")) { message(p, "Сначала начни экспедицию: точка возврата пока не записана."); return; }
        if (p.m_20159_()) { message(p, "Сначала выйди из транспорта."); return; } long now = p.f_8924_.m_129783_().m_46467_(); if (d.m_128454_("return_after") > now) { message(p, "Маяк перезаряжается."); return; }
        // The stored spot goes through TravelSystem.safe; a null result cancels the return and
        // keeps the point for another try.
        CompoundTag n = d.m_128469_("return"); ServerLevel l = TravelSystem.level(p.f_8924_, n.m_128461_("dimension")); if (l == null) return; Vec3 v = new Vec3(n.m_128459_("x"), n.m_128459_("y"), n.m_128459_("z")); Vec3 safe = TravelSystem.safe(l, v, false);
        if (safe == null) { message(p, "Точка возврата заблокирована. Возврат отменён."); return; }
        // The return point is removed only after a successful teleport, and the player's facing is
        // kept.
        GravityBridge.reset(p); p.m_8999_(l, safe.f_82479_, safe.f_82480_, safe.f_82481_, p.m_146908_(), p.m_146909_()); p.f_19789_ = 0; d.m_128356_("return_after", now + 200); p.m_36335_().m_41524_(ExpeditionRegistry.BEACON.get(), 200); d.m_128473_("return"); message(p, "Возвращение выполнено."); NewVoices.event(p, "RETURN_HOME"); send(p, false);
    }

    /**
     * Handles use of a device item; each action uses its own cooldowns, costs and checks.
     */
    static void device(ServerPlayer p, String action, ItemStack s) {
        if (busy(p)) return; switch (action) { case "scan" -> { if (!WorldsExpansion.scan(p)) scan(p); } case "return" -> returnHome(p); case "cell" -> {
            // A saucer being ridden is used first, but it must still belong to the player.
            Saucer ship = p.m_20202_() instanceof Saucer saucer ? saucer : null;
            // fall back to an owned saucer within 8 blocks
            if (ship == null) { final Saucer[] hit = new Saucer[1]; p.m_284548_().m_6443_(Saucer.class, p.m_20191_().m_82400_(8), other -> p.m_20148_().equals(other.owner)).stream().findFirst().ifPresent(value -> hit[0] = value); ship = hit[0]; }
            // Ownership is checked again because a ridden saucer may belong to someone else.
            if (ship == null || !p.m_20148_().equals(ship.owner)) { message(p, "Подойди к своей тарелке."); return; }
            if (ship.energy() >= ship.capacity()) { message(p, "Аккумулятор уже полный. Ячейка не потрачена."); return; }
            // Adds 300 energy and uses up one cell unless the player's f_35937_ ability flag is
            // set; a full battery costs nothing.
            ship.addEnergy(300); if (!p.m_150110_().f_35937_) s.m_41774_(1); message(p, "Тарелка заряжена: " + ship.energy() + "/" + ship.capacity() + ".");
        } case "heal" -> { if (p.m_21223_() >= p.m_21233_()) { message(p, "Здоровье полное."); return; } if (count(p, Items.f_42451_) < 1) { message(p, "Регенератору нужна 1 красная пыль."); return; } consume(p, Items.f_42451_, 1); p.m_5634_(8); p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0)); p.m_36335_().m_41524_(s.m_41720_(), 600); }
        // Removes one effect, sets m_146917_ to 0, adds a 1200-tick effect and records
        // rv_thermal_until as overworld time plus 1200, then starts an 1800-tick item cooldown.
        case "protect" -> { p.m_21195_(MobEffects.f_19614_); p.m_146917_(0); p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 1200, 0)); p.getPersistentData().m_128356_("rv_thermal_until", p.f_8924_.m_129783_().m_46467_() + 1200); p.m_36335_().m_41524_(s.m_41720_(), 1800); }
        case "jump" -> { p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 600, 2)); p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 600, 0)); p.m_36335_().m_41524_(s.m_41720_(), 900); } }
    }

    /**
     * Moves the expedition compound to the new player entity on respawn or dimension clone, so
     * contract progress survives death.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e) { CompoundTag n = e.getOriginal().getPersistentData(); if (n.m_128441_(KEY)) e.getEntity().getPersistentData().m_128365_(KEY, n.m_128469_(KEY).m_6426_()); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent e) { if (e.getEntity() instanceof ServerPlayer p) send(p, false); }
    /**
     * Marks a node cleared when a tagged guard dies, crediting its online owner, or the killer
     * when the killer's UUID matches the owner.
     */
    @SubscribeEvent public static void death(LivingDeathEvent e) {
        CompoundTag n = e.getEntity().getPersistentData(); if (!n.m_128403_("rv_contract_owner") || !(e.getEntity().m_9236_() instanceof ServerLevel l)) return;
        ServerPlayer p = l.m_7654_().m_6846_().m_11259_(n.m_128342_("rv_contract_owner"));
        if (p == null && e.getSource().m_7639_() instanceof ServerPlayer attacker && attacker.m_20148_().equals(n.m_128342_("rv_contract_owner"))) p = attacker;
        if (p == null) return;
        ExpeditionCatalog.Mission def = ExpeditionCatalog.get(n.m_128461_("rv_contract")); if (def == null) return;
        // The node must be 0 to 2 and the dead entity's UUID must match the guard saved for it, so
        // an older guard for the same node clears nothing.
        CompoundTag q = mission(data(p), def.id()); int i = n.m_128451_("rv_contract_node"); if (i < 0 || i > 2 || !q.m_128403_("guard" + i) || !q.m_128342_("guard" + i).equals(e.getEntity().m_20148_())) return;
        q.m_128379_("cleared" + i, true); message(p, "Охрана узла уничтожена. Используй сканер."); send(p, false);
    }
    /**
     * Runs once per player tick, at the end phase on the server only.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        // Every 20 ticks, within 32 blocks (1024 is 32 squared) of the current node, shows marker
        // particles and respawns its guard if needed.
        if (p.f_19797_ % 20 == 0 && !busy(p)) { CompoundTag d = data(p); ExpeditionCatalog.Mission def = ExpeditionCatalog.get(d.m_128461_("active")); if (def != null) { CompoundTag q = mission(d, def.id()); if (atSite(p, def, q) && q.m_128451_("progress") < 3) { BlockPos node = ExpeditionSites.node(BlockPos.m_122022_(q.m_128454_("origin")), q.m_128451_("progress")); if (p.m_20182_().m_82557_(Vec3.m_82512_(node)) < 1024) { p.m_284548_().m_8767_(ParticleTypes.f_123810_, node.m_123341_()+.5, node.m_123342_()+2.4, node.m_123343_()+.5, 3, .2,.3,.2,.02); spawnGuard(p, def, q); } } }
        // In froopyland two short 45-tick effects are renewed every tick so they last only while
        // there; in anatomy_park an effect is added every 100 ticks of overworld time unless
        // f_35937_ is set.
        if (p.m_9236_().m_46472_().m_135782_().toString().equals("gallevo:froopyland")) { p.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 45, 1, false, false)); p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 45, 0, false, false)); } if (p.m_9236_().m_46472_().m_135782_().toString().equals("gallevo:anatomy_park") && p.f_8924_.m_129783_().m_46467_() % 100 == 0 && !p.m_150110_().f_35937_) p.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 100, 0, false, true)); }
    }
}
