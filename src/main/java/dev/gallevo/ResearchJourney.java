/*
 * Runs per-player research expeditions into three target worlds, indexed 0 to 2. The flow is:
 * start next to an analyzer station, scan three spaced sample blocks in the target world, meet
 * that world's creature, return to the origin, then pay materials to unlock a technology bit and
 * get a module compass. All progress lives in one compound under KEY in the player's persistent
 * data, and clone copies it to the new player entity. Commands and action() drive the flow, and
 * every action resends a throttled snapshot screen. Player ticks apply world hazards unless a
 * matching owned module is held, and damage from habitat creatures is scaled by config.
 */
package dev.gallevo;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers the static handlers commands, clone, tick and damage on the event bus.
 */
@Mod.EventBusSubscriber(modid = "gallevo")
public final class ResearchJourney {
    private ResearchJourney() {}
    /**
     * Every research field is nested under this key, so renaming it leaves existing saved progress
     * unread.
     */
    static final String KEY = "rv_research_v22";
    /**
     * Indexed by world number k; TARGETS, sampleBlock and material follow the same 0 to 2 order.
     */
    static final String[] TECH = {"Терморегулятор", "Пылевой фильтр", "Биофильтр"};
    static final String[] TARGETS = {"снег, плотный/синий лёд", "песок, песчаник, красный песчаник", "кость, мох"};

    /**
     * Creates an empty compound under KEY when none is stored, so the lookup below always finds a
     * compound.
     */
    static CompoundTag data(ServerPlayer p) {
        if (!p.getPersistentData().m_128425_(KEY, 10)) p.getPersistentData().m_128365_(KEY, new CompoundTag());
        return p.getPersistentData().m_128469_(KEY);
    }
    // Bit mask of unlocked technologies, one bit per world.
    static int tier(ServerPlayer p) { return data(p).m_128451_("unlocked") & 7; }
    // Stored as index + 1 so that 0 means no active expedition.
    static int active(CompoundTag n) { int v = n.m_128451_("active"); return v >= 1 && v <= 3 ? v - 1 : -1; }
    /**
     * Shared gate for the entry points: both player-state checks must pass and Expeditions must
     * not report the player busy.
     */
    static boolean allowed(ServerPlayer p) { return p.m_6084_() && !p.m_5833_() && !Expeditions.busy(p); }
    /**
     * Compares the current dimension id with HabitatBeast.home(0..2) and returns the first
     * matching index; any other dimension gives -1.
     */
    static int world(ServerPlayer p) { String id = p.m_9236_().m_46472_().m_135782_().toString(); for (int i = 0; i < 3; i++) if (id.equals(HabitatBeast.home(i))) return i; return -1; }
    /**
     * Searches a 9x7x9 box around the player for a loaded Laboratory.Station within 6 blocks of
     * its centre (squared distance 36). The box clips that radius: a station 5 blocks straight up
     * is within 6 blocks but outside the ±3 vertical range, so it is not found.
     */
    static boolean station(ServerPlayer p) { BlockPos o = p.m_20183_(); for (BlockPos q : BlockPos.m_121940_(o.m_7918_(-4, -3, -4), o.m_7918_(4, 3, 4))) if (p.m_284548_().m_46805_(q) && p.m_20275_(q.m_123341_() + .5, q.m_123342_() + .5, q.m_123343_() + .5) <= 36 && p.m_284548_().m_7702_(q) instanceof Laboratory.Station) return true; return false; }
    /**
     * Any k other than 0 or 1, including negative values, falls through to the last material;
     * callers pass 0 to 2.
     */
    static Item material(int k) { return k == 0 ? HabitatRegistry.FROST_PLATE.get() : k == 1 ? HabitatRegistry.DUNE_GLAND.get() : HabitatRegistry.MUTANT_TISSUE.get(); }
    static void message(ServerPlayer p, String t) { p.m_213846_(Component.m_237113_(t)); }

    /**
     * Refuses while another expedition is active, without a nearby station, or while this route's
     * cooldown runs. Otherwise it stores the route as k + 1, records the origin dimension and
     * packed position for returned(), and resets scans and the field flag.
     */
    static boolean start(ServerPlayer p, int k) {
        if (!allowed(p) || k < 0 || k > 2) return false;
        CompoundTag n = data(p);
        if (active(n) >= 0) { message(p, "Сначала заверши или отмени текущую экспедицию."); return false; }
        if (!station(p)) { message(p, "Для подготовки нужен анализатор не дальше 6 блоков."); return false; }
        long now = p.f_8924_.m_129783_().m_46467_();
        // The cooldown is written by finish from the same clock; a route never finished has no
        // stored value, which reads as 0, so it passes.
        if (n.m_128454_("repeat_after_" + k) > now) { message(p, "Этот маршрут уже сдан сегодня. Доступен после игрового дня."); return false; }
        n.m_128405_("active", k + 1); n.m_128359_("origin_dimension", p.m_9236_().m_46472_().m_135782_().toString()); n.m_128356_("origin", p.m_20183_().m_121878_()); n.m_128388_("scans", new long[0]); n.m_128379_("field", false);
        message(p, "Экспедиция подготовлена. Мир: " + WorldCatalog.name(HabitatBeast.home(k)) + ". Сканируй 3 разные точки (между ними минимум 8 блоков): " + TARGETS[k] + ". Встреть местное существо и вернись к исходной лаборатории.");
        return true;
    }
    /**
     * The accepted block set depends on the world; any k outside 0 and 1 uses the last set.
     */
    static boolean sampleBlock(int k, Block b) {
        if (k == 0) return b == Blocks.f_50127_ || b == Blocks.f_50354_ || b == Blocks.f_50568_;
        if (k == 1) return b == Blocks.f_49992_ || b == Blocks.f_49993_ || b == Blocks.f_50062_ || b == Blocks.f_50396_ || b == Blocks.f_50394_;
        return b == Blocks.f_50453_ || b == Blocks.f_152544_;
    }
    /**
     * Needs an active expedition while standing in that expedition's own world and a compass in
     * either hand. It then looks 5 blocks ahead, and only a block hit reaches recordScan.
     */
    static boolean scan(ServerPlayer p) {
        if (!allowed(p)) return false; int k = active(data(p)); if (k < 0 || world(p) != k) { message(p, "Нужна активная экспедиция в её целевом мире."); return false; }
        if (!p.m_21205_().m_150930_(Items.f_42522_) && !p.m_21206_().m_150930_(Items.f_42522_)) { message(p, "Для полевого сканирования держи обычный компас в руке."); return false; }
        HitResult hit = p.m_19907_(5.0, 0.0f, false); return hit instanceof BlockHitResult b && hit.m_6662_() == HitResult.Type.BLOCK ? recordScan(p, b.m_82425_(), k) : false;
    }

    /**
     * Repeats every check on its own, so a position passed from elsewhere still has to be within 6
     * blocks, loaded, and of the right sample type.
     */
    static boolean recordScan(ServerPlayer p, BlockPos pos, int k) {
        if (!allowed(p) || k < 0 || k > 2 || active(data(p)) != k || world(p) != k || p.m_20275_(pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5) > 36 || !p.m_284548_().m_46805_(pos) || !sampleBlock(k, p.m_284548_().m_8055_(pos).m_60734_())) return false;
        CompoundTag n = data(p); long[] old = n.m_128467_("scans"); if (old.length >= 3) return false;
        // Squared distance under 64 means closer than 8 blocks. A stored point at (0,64,0) rejects
        // (5,64,5) at 50 but accepts (8,64,0) at exactly 64.
        for (long at : old) if (BlockPos.m_122022_(at).m_123331_(pos) < 64) { message(p, "Эта точка слишком близко к уже изученной: отойди хотя бы на 8 блоков."); return false; }
        // Appends the packed position and sets the field flag that finish also requires.
        long[] next = Arrays.copyOf(old, old.length + 1); next[old.length] = pos.m_121878_(); n.m_128388_("scans", next); n.m_128379_("field", true);
        message(p, "Полевое исследование: " + next.length + "/3. " + ((HabitatBestiary.mask(p) & (1 << k)) == 0 ? "Ещё нужна встреча с местным существом." : "Существо изучено."));
        return true;
    }

    /**
     * The player must be in the origin dimension, within 16 blocks of the origin (squared 256),
     * and near a station.
     */
    static boolean returned(ServerPlayer p, CompoundTag n) { return n.m_128461_("origin_dimension").equals(p.m_9236_().m_46472_().m_135782_().toString()) && p.m_20183_().m_123331_(BlockPos.m_122022_(n.m_128454_("origin"))) <= 256 && station(p); }
    /**
     * If the inventory add reports failure, the stack is dropped at the player instead.
     */
    static void give(ServerPlayer p, ItemStack item) { if (!p.m_150109_().m_36054_(item)) p.m_36176_(item, false); }
    /**
     * Checks run in this order: field work, then return, then resources. All counts are checked
     * before any consume call, so a failed finish takes nothing.
     */
    static boolean finish(ServerPlayer p) {
        if (!allowed(p)) return false; CompoundTag n = data(p); int k = active(n); if (k < 0) return false;
        if (n.m_128467_("scans").length != 3 || (HabitatBestiary.mask(p) & (1 << k)) == 0 || !n.m_128471_("field")) { message(p, "Не завершены три полевые точки и встреча с существом."); return false; }
        if (!returned(p, n)) { message(p, "Вернись не дальше 16 блоков от старта; анализатор должен быть рядом."); return false; }
        if (Expeditions.count(p, material(k)) < 2 || Expeditions.count(p, Items.f_42451_) < 4 || Expeditions.count(p, Items.f_42516_) < 1) { message(p, "Анализ требует: 2 материала местного монстра, 4 редстоуна и 1 бумагу."); return false; }
        Expeditions.consume(p, material(k), 2); Expeditions.consume(p, Items.f_42451_, 4); Expeditions.consume(p, Items.f_42516_, 1);
        // fresh is read before the unlock bit is set, so only the first completion of a route
        // yields a module. The completion count is clamped to 0..1,000,000. The cooldown is now +
        // 24000 ticks. The origin keys remain until the next start overwrites them.
        boolean fresh = (tier(p) & (1 << k)) == 0; n.m_128405_("unlocked", tier(p) | (1 << k)); n.m_128405_("completed_" + k, Math.min(1_000_000, Math.max(0, n.m_128451_("completed_" + k)) + 1)); n.m_128356_("repeat_after_" + k, p.f_8924_.m_129783_().m_46467_() + 24000L); n.m_128473_("active"); n.m_128473_("scans"); n.m_128473_("field");
        give(p, new ItemStack(ExpeditionRegistry.SAMPLE.get(), 2)); give(p, new ItemStack(Items.f_42616_, 2)); if (fresh) give(p, module(p, k));
        message(p, fresh ? "Исследование завершено: " + TECH[k] + ". Модуль работает в руке владельца в своём мире." : "Повторная экспедиция сдана. Награда выдана один раз.");
        return true;
    }

    /**
     * A compass tagged with rv_tech = k + 1 and the owner's UUID; protectedByModule matches
     * exactly these two tags.
     */
    static ItemStack module(ServerPlayer p, int k) { ItemStack s = new ItemStack(Items.f_42522_); CompoundTag n = s.m_41784_(); n.m_128405_("rv_tech", k + 1); n.m_128362_("rv_owner", p.m_20148_()); s.m_41714_(Component.m_237113_(TECH[k] + " • полевой модуль")); return s; }

    /**
     * Protection needs both the unlocked bit and a compass in either hand whose tech and owner
     * match. A module carried by another player, or one for a world not yet unlocked, gives none.
     */
    static boolean protectedByModule(ServerPlayer p, int k) {
        if (k < 0 || k > 2 || (tier(p) & (1 << k)) == 0) return false;
        for (ItemStack s : List.of(p.m_21205_(), p.m_21206_()))
            if (s.m_150930_(Items.f_42522_) && s.m_41782_() && s.m_41783_().m_128451_("rv_tech") == k + 1 && s.m_41783_().m_128403_("rv_owner") && s.m_41783_().m_128342_("rv_owner").equals(p.m_20148_())) return true;
        return false;
    }
    /**
     * The compass count includes tagged modules, so the loop may still find no untagged compass.
     * It then returns false before anything is consumed.
     */
    static boolean rebuild(ServerPlayer p, int k) {
        if (!allowed(p) || k < 0 || k > 2 || !station(p) || (tier(p) & (1 << k)) == 0 || Expeditions.count(p, Items.f_42522_) < 1 || Expeditions.count(p, material(k)) < 1) return false;
        ItemStack plain = ItemStack.f_41583_; for (int i = 0; i < p.m_150109_().m_6643_(); i++) { ItemStack at = p.m_150109_().m_8020_(i); if (at.m_150930_(Items.f_42522_) && !at.m_41782_()) { plain = at; break; } }
        if (plain.m_41619_()) return false; plain.m_41774_(1); Expeditions.consume(p, material(k), 1); give(p, module(p, k)); return true;
    }

    /**
     * Cancel clears only the active, scans and field keys; cooldowns and unlocks stay. After every
     * action, even an unknown one, open() resends the screen unless the throttle blocks it.
     */
    static void action(ServerPlayer p, String action, int index) { if (!allowed(p)) return; switch (action) { case "research_start" -> start(p, index); case "research_scan" -> scan(p); case "research_finish" -> finish(p); case "research_cancel" -> { data(p).m_128473_("active"); data(p).m_128473_("scans"); data(p).m_128473_("field"); message(p, "Экспедиция отменена без награды и возврата уже потраченных ресурсов."); } case "research_module" -> { if (!rebuild(p, index)) message(p, "Нужны изученная технология, анализатор рядом, обычный компас без NBT и 1 материал вида."); } case "research_comp" -> companion(p, index); default -> {} } open(p); }

    /**
     * Finds the nearest living MortyCompanion owned by this player inside the player's bounding
     * box grown by 24.
     */
    static MortyCompanion companion(ServerPlayer p) { return p.m_284548_().m_6443_(MortyCompanion.class, p.m_20191_().m_82400_(24), m -> m.m_6084_() && p.m_20148_().equals(m.owner)).stream().min(Comparator.comparingDouble(p::m_20280_)).orElse(null); }
    /**
     * An empty string means commands may proceed. Otherwise the checks return the first blocking
     * reason in order: no companion, the vehicle check, Rick on a foot journey, or a story scene
     * owned by this player.
     */
    static String reason(ServerPlayer p, MortyCompanion m) { if (m == null) return "Свой напарник не загружен в радиусе 24 блоков; это не означает потерю."; if (m.m_20159_()) return "Напарник в транспорте: сначала безопасно высадите его прежним управлением."; if (m instanceof RickCompanion r && FootJourney.active(r)) return "Рик занят самостоятельным путешествием."; if (StoryDirector.session != null && p.m_20148_().equals(StoryDirector.session.owner)) return "Управление занято сюжетной сценой."; return ""; }
    /**
     * m is non-null past the reason check, since reason returns a message for null. Command 0
     * picks lead for Rick and follow otherwise; values outside 0 to 2 do nothing and return false.
     */
    static boolean companion(ServerPlayer p, int command) { MortyCompanion m = companion(p); String why = reason(p, m); if (!why.isEmpty()) { message(p, why); return false; } String mode = switch (command) { case 0 -> m.isRick() ? "lead" : "follow"; case 1 -> "wait"; case 2 -> "guard"; default -> ""; }; if (mode.isEmpty()) return false; m.mode(mode); message(p, "Напарник: " + mode + ". Команда применена без телепортации."); return true; }

    /**
     * Adds screen-only fields to the research compound: bestiary mask, station presence, companion
     * summary and block reason, world name, exposure setting and encounter counts.
     */
    static CompoundTag snapshot(ServerPlayer p) { CompoundTag n = data(p).m_6426_(); n.m_128405_("seen", HabitatBestiary.mask(p)); n.m_128379_("station", station(p)); MortyCompanion m = companion(p); n.m_128359_("companion", m == null ? "не найден рядом" : (m.isRick() ? "Рик" : "Морти") + " • " + m.mode() + " • " + Math.round(m.m_21223_()) + "/" + Math.round(m.m_21233_())); n.m_128359_("reason", reason(p, m)); n.m_128359_("world", WorldCatalog.name(p.m_9236_().m_46472_().m_135782_().toString())); n.m_128379_("exposure", UpgradeConfig.WORLD_EXPOSURE.get()); n.m_128385_("encounters", encounters(p)); return n; }
    // Throttled so the screen is not resent more than once every 3 ticks.
    static boolean open(ServerPlayer p) { if (!allowed(p)) return false; long now = p.f_8924_.m_129783_().m_46467_(); CompoundTag throttle = p.getPersistentData(); if (throttle.m_128454_("rv_research_open_after") > now) return false; throttle.m_128356_("rv_research_open_after", now + 3); AdditionNetwork.send(p, "research", BlockPos.f_121853_, snapshot(p)); return true; }
    /**
     * Only the first three bestiary counts are sent, one per world.
     */
    static int[] encounters(ServerPlayer p) { int[] counts = HabitatBestiary.counts(p); return new int[] {counts[0], counts[1], counts[2]}; }

    /**
     * /rvresearch opens the screen; scan, finish and cancel go through action with index 0. Start,
     * module rebuild and companion commands cannot be reached from these commands.
     */
    @SubscribeEvent public static void commands(RegisterCommandsEvent e) { var root = Commands.m_82127_("rvresearch").executes(c -> open(c.getSource().m_81375_()) ? 1 : 0); for (String name : List.of("scan", "finish", "cancel")) root.then(Commands.m_82127_(name).executes(c -> { action(c.getSource().m_81375_(), "research_" + name, 0); return 1; })); e.getDispatcher().register(root); }

    /**
     * Copies the research compound onto the new player entity so progress and cooldowns survive
     * the clone.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e) { if (e.getOriginal().getPersistentData().m_128425_(KEY, 10)) e.getEntity().getPersistentData().m_128365_(KEY, e.getOriginal().getPersistentData().m_128469_(KEY).m_6426_()); }

    /**
     * Runs every 40 ticks in the END phase for allowed server players, and only when the config
     * enables exposure. Hazards apply only in a target world, at a sky-check position and when the
     * last state check fails. Each 60-tick effect outlasts the 40-tick interval, so it stays on.
     * In world 0 the counter read by m_146888_ rises by 110 per run, capped at 120; a held module
     * lowers it by 30 instead. The hint shows every 200 ticks, which is every fifth run.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e) { if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || p.f_19797_ % 40 != 0 || !allowed(p) || p.m_7500_() || !UpgradeConfig.WORLD_EXPOSURE.get()) return; int k = world(p); if (k < 0 || !p.m_284548_().m_45527_(p.m_20183_()) || p.m_20070_()) return; if (protectedByModule(p, k)) { if (k == 0) p.m_146917_(Math.max(0, p.m_146888_() - 30)); return; } if (k == 0 && !p.m_6844_(EquipmentSlot.CHEST).m_150930_(Items.f_42408_)) p.m_146917_(Math.min(120, p.m_146888_() + 110)); if (k == 1 && p.m_284548_().m_46461_()) p.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0, false, true)); if (k == 2 && p.m_284548_().m_8055_(p.m_20183_().m_7495_()).m_60713_(Blocks.f_152544_)) p.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 60, 0, false, true)); if (p.f_19797_ % 200 == 0) p.m_5661_(Component.m_237113_(k == 0 ? "Холод: укройся или надень кожаную куртку." : k == 1 ? "Зной: уйди под крышу или используй пылевой фильтр." : "Активный мох: сойди с поверхности или используй биофильтр."), true); }

    /**
     * On the server side only, multiplies damage dealt by HabitatBeast or CronenbergBeast sources
     * by the configured factor.
     */
    @SubscribeEvent public static void damage(LivingHurtEvent e) { if ((e.getSource().m_7639_() instanceof HabitatBeast || e.getSource().m_7639_() instanceof CronenbergBeast) && !e.getEntity().m_9236_().f_46443_) e.setAmount((float) (e.getAmount() * UpgradeConfig.HABITAT_DAMAGE.get().doubleValue())); }
}
