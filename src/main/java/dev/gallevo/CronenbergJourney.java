/*
 * Runs a per-player quest in the Cronenberg home dimension. Terminal visits, creature sightings
 * and journal actions drive it, and all of its state lives in one compound under the player's
 * persistent data. Stage goes from 0 to 1 on begin, then to 2 at a street terminal (kind 0), which
 * pins the district. It goes to 3 once all three species are surveyed, to 4 at the lab archive
 * (kind 1) after paying items, and to 5 via finish at the district transmitter (kind 2). The tick
 * handler feeds observe once a second, and the death handler counts kills. Journal actions and the
 * command both end by sending a snapshot, and the clone handler carries the compound to the
 * respawned player.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side Cronenberg Earth quest line; progress and sightings are persisted per player. */
@Mod.EventBusSubscriber(modid = "gallevo")
public final class CronenbergJourney {
    /**
     * HOME is matched against the full string form of the player's dimension id, and KEY names the
     * persisted compound.
     */
    static final String HOME = "gallevo:cronenberg_earth", KEY = "rv_cronenberg_v23";
    /**
     * Indexed by species(), so species values are expected in 0..2, the same three bits used by
     * the seen and survey masks.
     */
    static final String[] NAMES = {"Глазастый бродяга", "Кроненберг-ползун",
        "Многоглазая пасть"};

    /**
     * Creates the compound when the key is absent or holds another tag type, then returns the
     * stored instance, so callers' writes land in persistent data.
     */
    static CompoundTag data(ServerPlayer p) {
        // 10 = compound tag type
        if (!p.getPersistentData().m_128425_(KEY, 10)) {
            p.getPersistentData().m_128365_(KEY, new CompoundTag());
        }
        return p.getPersistentData().m_128469_(KEY);
    }
    static boolean home(ServerPlayer p) {
        return p.m_9236_().m_46472_().m_135782_().toString().equals(HOME);
    }
    /**
     * Shared gate for every quest step. Besides two player state checks, it refuses while
     * Expeditions.busy reports the player as occupied.
     */
    static boolean allowed(ServerPlayer p) {
        return p.m_6084_() && !p.m_5833_() && !Expeditions.busy(p);
    }
    static int stage(ServerPlayer p) {
        // Clamps the stored value to 0..5, so a corrupt 9 reads as 5 and -3 as 0. A missing key
        // reads as 0.
        return Math.max(0, Math.min(5, data(p).m_128451_("stage")));
    }
    static void tell(ServerPlayer p, String text) {
        p.m_213846_(Component.m_237113_(text));
    }
    /**
     * Only stage 0 may begin. cancel removes the stage key and allows a restart, while a finished
     * run stays at 5.
     */
    static boolean begin(ServerPlayer p) {
        if (!allowed(p) || !home(p) || stage(p) != 0) {
            return false;
        }
        data(p).m_128405_("stage", 1);
        tell(p, "После ухода Рика: найди уличный терминал в заброшенном квартале. Это авторская экспедиция, не лечение всей Земли.");
        return true;
    }
    static CronenbergRegistry.Terminal terminal(ServerPlayer p, BlockPos pos) {
        // 36 is a squared distance, so terminals more than 6 blocks from the block centre are
        // refused, as is a position failing the level's check.
        if (!allowed(p) || !home(p) || p.m_20275_(pos.m_123341_() + .5D, pos.m_123342_() + .5D, pos.m_123343_() + .5D) > 36D ||
                !p.m_284548_().m_46805_(pos)) {
            return null;
        }
        // Anything other than a Terminal with its generated flag set yields null, which every
        // caller treats as a failed step.
        return p.m_284548_().m_7702_(pos) instanceof CronenbergRegistry.Terminal t && t.generated ? t : null;
    }
    static boolean visit(ServerPlayer p, BlockPos pos) {
        CronenbergRegistry.Terminal t = terminal(p, pos);
        if (t == null) {
            return false;
        }
        CompoundTag n = data(p);
        int s = stage(p);
        // The stage 1 street terminal runs before the district check because no district is stored
        // yet. It binds the district and clears the survey mask.
        if (s == 1 && t.kind == 0) {
            n.m_128356_("district", t.district);
            n.m_128405_("survey", 0);
            n.m_128405_("stage", 2);
            tell(p, "Запись эвакуации: портал закрыт, Рик и Морти ушли. Изучи три местных формы в прямой видимости. Убивать их не требуется.");
            return true;
        }
        // 4 = long tag type
        if (!n.m_128425_("district", 4) || n.m_128454_("district") != t.district) {
            return false;
        }
        if (s == 3 && t.kind == 1) {
            // Both counts are checked before either is consumed, so a player short on either item
            // loses nothing.
            if (Expeditions.count(p, HabitatRegistry.MUTANT_TISSUE.get()) >= 2 &&
                    Expeditions.count(p, Items.f_42451_) >= 4) {
                Expeditions.consume(p, HabitatRegistry.MUTANT_TISSUE.get(), 2);
                Expeditions.consume(p, Items.f_42451_, 4);
                n.m_128405_("stage", 4);
                tell(p, "Архив восстановлен. Полного лекарства нет. Поднимись к передатчику этого квартала: можно включить личное поле на 5 минут или сохранить образцы.");
                return true;
            }
            tell(p, "Для архива нужны 2 мутировавшие ткани и 4 редстоуна.");
            return false;
        }
        if (s == 4 && t.kind == 2) {
            // Stores the packed position so finish can re-resolve and re-validate it. Visiting
            // again overwrites the stored position.
            n.m_128356_("transmitter", pos.m_121878_());
            tell(p, "Передатчик найден. Выбери исход в журнале, оставаясь не дальше 6 блоков от него.");
            return true;
        }
        // Any other stage and kind combination only prints what this terminal is and reports no
        // progress.
        tell(p, "Терминал: " + (t.kind == 0 ? "уличная запись" : t.kind == 1 ? "архив лаборатории" : "передатчик") +
                ". Следующий шаг указан в /rvcronenberg.");
        return false;
    }
    static boolean finish(ServerPlayer p, int choice) {
        // Choice 0 is the ward and 1 is the archive. Requiring stage 4 means the reward can be
        // paid only once per run.
        if (!allowed(p) || stage(p) != 4 || choice < 0 || choice > 1) {
            return false;
        }
        CompoundTag n = data(p);
        if (!n.m_128425_("transmitter", 4)) {
            return false;
        }
        BlockPos pos = BlockPos.m_122022_(n.m_128454_("transmitter"));
        // Going through terminal() again means the player must still stand within 6 blocks of a
        // generated kind 2 terminal in the stored district.
        CronenbergRegistry.Terminal t = terminal(p, pos);
        if (t == null || t.kind != 2 || t.district != n.m_128454_("district")) {
            return false;
        }
        n.m_128405_("stage", 5);
        n.m_128359_("outcome", choice == 0 ? "ward" : "archive");
        n.m_128356_("completed_at", p.f_8924_.m_129783_().m_46467_());
        if (choice == 0) {
            // 6000 ticks at 20 per second is 300 seconds, the five minutes the message promises.
            n.m_128356_("ward_until", p.f_8924_.m_129783_().m_46467_() + 6000L);
            ResearchJourney.give(p, new ItemStack(HabitatRegistry.ANTISEPTIC.get(), 2));
        } else {
            ResearchJourney.give(p, new ItemStack(HabitatRegistry.MUTANT_TISSUE.get(), 6));
        }
        // These rewards are given for both choices.
        ResearchJourney.give(p, new ItemStack(ExpeditionRegistry.SAMPLE.get(), 2));
        ResearchJourney.give(p, new ItemStack(Items.f_42616_, 4));
        tell(p, choice == 0 ? "Личное поле включено на 5 минут в радиусе 12 блоков от передатчика. Только три новых типа Кроненбергов перестают выбирать тебя целью. Земля не исцелена."
                : "Образцы сохранены. Получено 6 тканей для дальнейших исследований. Земля осталась заражённой.");
        return true;
    }
    static boolean warded(ServerPlayer p) {
        CompoundTag n = data(p);
        // The ward holds only in HOME, before ward_until, and within a squared distance of 144,
        // that is 12 blocks, of the stored transmitter.
        return home(p) && n.m_128461_("outcome").equals("ward") &&
                n.m_128454_("ward_until") > p.f_8924_.m_129783_().m_46467_() &&
                n.m_128425_("transmitter", 4) &&
                p.m_20183_().m_123331_(BlockPos.m_122022_(n.m_128454_("transmitter"))) <= 144D;
    }

    /** Records a living beast in line of sight within 20 blocks; returns true if it is not among the recent sightings. */
    static boolean observe(ServerPlayer p, CronenbergBeast b) {
        if (!allowed(p) || !b.m_6084_() || b.m_9236_() != p.m_9236_() ||
                p.m_20280_(b) > 400D || !p.m_142582_(b)) {
            return false;
        }
        CompoundTag n = data(p);
        // For example, species 1 gives bit 2. The old mask is cut to the low three bits before the
        // union is stored.
        int bit = 1 << b.species(), old = n.m_128451_("seen") & 7;
        n.m_128405_("seen", old | bit);
        // 8 = string tag type
        ListTag recent = n.m_128437_("recent", 8);
        String uuid = b.m_20148_().toString();
        boolean fresh = true;
        for (int i = 0; i < recent.size(); i++) {
            if (recent.m_128778_(i).equals(uuid)) {
                fresh = false;
                break;
            }
        }
        if (fresh) {
            // The list works as a first-in, first-out window of 64. A creature pushed out of it
            // counts as fresh again on its next sighting.
            if (recent.size() >= 64) {
                recent.remove(0);
            }
            recent.add(StringTag.m_129297_(uuid));
            // Written back so that a list newly created for a missing key actually gets stored.
            n.m_128365_("recent", recent);
            String k = "count" + b.species();
            // The counter is clamped to 0..1,000,000, so a negative stored value restarts from 1.
            n.m_128405_(k, Math.min(1_000_000, Math.max(0, n.m_128451_(k)) + 1));
        }
        if (stage(p) == 2 && home(p)) {
            // Updates on every sighting, fresh or not, but only in stage 2 at home. For example, a
            // mask of 3 combined with bit 4 gives 7, which advances to stage 3.
            int survey = (n.m_128451_("survey") | bit) & 7;
            n.m_128405_("survey", survey);
            if (survey == 7) {
                n.m_128405_("stage", 3);
                tell(p, "Три формы изучены. Найди архив лаборатории в первом этаже того же квартала. Возьми 2 мутировавшие ткани и 4 редстоуна.");
            }
        }
        // Announces the first ever sighting of a species, separate from the survey.
        if ((old & bit) == 0) {
            tell(p, "Новая форма Кроненберга: " + NAMES[b.species()] + ". Модель и тактика — /rvcronenberg.");
        }
        return fresh;
    }

    @SubscribeEvent
    public static void killed(LivingDeathEvent e) {
        // Counts only kills where the death source attributes the damage to a server player.
        if (e.getEntity() instanceof CronenbergBeast b &&
                e.getSource().m_7639_() instanceof ServerPlayer p) {
            CompoundTag n = data(p);
            String k = "kills" + b.species();
            n.m_128405_(k, Math.min(1_000_000, Math.max(0, n.m_128451_(k)) + 1));
        }
    }

    /** Once per second, observes up to 24 beasts around the player. */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        // Runs in the END phase every 20 ticks, so observation happens about once per second.
        if (e.phase == TickEvent.Phase.END && e.player instanceof ServerPlayer p && p.f_19797_ % 20 == 0 && allowed(p)) {
            int count = 0;
            for (CronenbergBeast b : p.m_284548_().m_45976_(CronenbergBeast.class,
                    p.m_20191_().m_82400_(20D))) {
                // At most 24 creatures are observed per scan, taken in the order the level query
                // returns them.
                if (++count > 24) {
                    break;
                }
                observe(p, b);
            }
        }
    }

    static CompoundTag snapshot(ServerPlayer p) {
        // Works on a copy so that display-only fields never leak into the persisted compound.
        CompoundTag n = data(p).m_6426_();
        n.m_128379_("home", home(p));
        n.m_128405_("stage", stage(p));
        BlockPos near = CronenbergDistrict.nearest(p.m_146903_(), p.m_146907_());
        n.m_128405_("candidate_x", near.m_123341_());
        n.m_128405_("candidate_z", near.m_123343_());
        // Converts remaining ticks to seconds, with past times clamped to 0. For example, 1200
        // ticks left gives 60.
        n.m_128356_("ward_seconds", Math.max(0L, (n.m_128454_("ward_until") -
                p.f_8924_.m_129783_().m_46467_()) / 20L));
        return n;
    }

    static boolean open(ServerPlayer p) {
        if (!allowed(p)) {
            return false;
        }
        long now = p.f_8924_.m_129783_().m_46467_();
        // This cooldown lives outside KEY and so is not carried over by clone. It enforces at
        // least 3 ticks between snapshots.
        if (p.getPersistentData().m_128454_("rv_cronenberg_after") > now) {
            return false;
        }
        p.getPersistentData().m_128356_("rv_cronenberg_after", now + 3L);
        AdditionNetwork.send(p, "cronenberg", BlockPos.f_121853_, snapshot(p));
        return true;
    }

    /** Resets the active route; sightings, kills and a finished outcome are kept. */
    static boolean cancel(ServerPlayer p) {
        if (!allowed(p) || stage(p) < 1 || stage(p) > 4) {
            return false;
        }
        CompoundTag n = data(p);
        // Removing stage makes it read as 0, so begin works again in any district.
        for (String k : List.of("stage", "district", "survey", "transmitter")) {
            n.m_128473_(k);
        }
        tell(p, "Маршрут сброшен. Уже потраченные материалы не возвращаются; встречи сохранены. Можно начать историю в другом квартале.");
        return true;
    }

    /**
     * Unknown actions fall through to a plain refresh. open runs after every recognised action,
     * though it may be rate-limited.
     */
    static void action(ServerPlayer p, String a, int choice) {
        if (!allowed(p)) {
            return;
        }
        if (a.equals("cron_cancel")) {
            cancel(p);
        } else if (a.equals("cron_begin")) {
            if (!begin(p)) {
                tell(p, "Начало доступно в мире Кроненбергов, если история ещё не начата.");
            }
        } else if (a.equals("cron_finish") && !finish(p, choice)) {
            tell(p, "Нужен восстановленный архив и свой найденный передатчик рядом. Награда повторно не выдаётся.");
        }
        open(p);
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent e) {
        // The command returns 1 when a snapshot was sent and 0 when gated or rate-limited.
        e.getDispatcher().register(Commands.m_82127_("rvcronenberg")
            .executes(c -> open(c.getSource().m_81375_()) ? 1 : 0));
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        // Only the KEY compound is copied, as a copy, to the new player entity.
        CompoundTag old = e.getOriginal().getPersistentData();
        if (old.m_128425_(KEY, 10)) {
            e.getEntity().getPersistentData().m_128365_(KEY, old.m_128469_(KEY).m_6426_());
        }
    }

    private CronenbergJourney() {}
}
