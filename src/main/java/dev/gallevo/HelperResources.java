/*
 * Gathering and crafting routines for a Meeseeks helper; most do one step per call, so progress
 * comes from repeated calls. Every block-breaking routine passes through work, the shared
 * approach-and-mine gate, which spends several calls on one block before allowing the break. State
 * lives on the helper between calls: crop holds the current target block, workAt and workTicks
 * count work calls, bench and furnace remember placed stations, and smelting marks a loaded
 * furnace. pick climbs a ladder of planks, workbench, wooden pickaxe and stone pickaxe, and smelt
 * feeds raw items one at a time to a furnace it may build itself.
 */
package dev.gallevo;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class HelperResources {

    /** Виден ли блок с глаз помощника: первый блок на луче должен быть им самим. */
    static boolean visible(Meeseeks m, BlockPos at) {
        // Casts a collider-only ray that ignores fluids toward the block centre; the block counts
        // as visible only when the hit position equals at, so any block in between fails the test.
        return m.m_9236_().m_45547_(new ClipContext(m.m_146892_(),
                net.minecraft.world.phys.Vec3.m_82512_(at), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, m)).m_82425_().equals(at);
    }

    /** Общий протокол работы: подойти, посмотреть на блок, добывать
     *  несколько вызовов подряд. true — блок можно ломать. */
    static boolean work(Meeseeks m, BlockPos at) {
        // Turns the helper toward the block centre on every call, whether or not it is close
        // enough to work.
        m.m_21563_().m_24946_(at.m_123341_() + 0.5, at.m_123342_() + 0.5, at.m_123343_() + 0.5);
        // A value above 20 means too far to work, so the call only moves the helper and returns
        // false. Beyond 40 blocks (1600 squared) it walks straight at the block; otherwise it
        // walks to the approach point from Blueprints.
        if (m.m_146892_().m_82557_(Vec3.m_82512_(at)) > 20) {
            // Далеко — идём прямо к цели, вблизи — к точке подхода.
            // Если пути нет, цель временно помечается недостижимой.
            boolean moving;
            if (m.m_20238_(Vec3.m_82512_(at)) > 40.0 * 40.0) {
                moving = HelperExpedition.walk(m, Vec3.m_82512_(at));
            } else {
                Vec3 v = Blueprints.approach(m, at);
                moving = v != null && HelperExpedition.walk(m, v);
            }
            if (!moving) {
                m.stage("Нет пути к ресурсу — ищу другой");
                // The stored value is the level counter plus 1200, twice the 600 used when the
                // block is near but blocked. Clearing crop and routeGoal makes the caller pick a
                // fresh target.
                m.unreachable.put(at, m.m_9236_().m_46467_() + 1200L);
                m.crop = null;
                m.routeGoal = null;
                return false;
            }
            // The distance shown is the truncated square root of the squared distance, so 1700
            // becomes 41.
            m.stage("Иду за ресурсом · " + (int) Math.sqrt(m.m_20238_(Vec3.m_82512_(at)))
                    + " блоков · " + at.m_123344_());
            return false;
        }
        // Рядом, но блок не виден: обходим препятствие, а если обойти
        // нельзя — откладываем цель и ищем другую.
        if (!visible(m, at)) {
            Vec3 v = Blueprints.approach(m, at);
            if (v == null || !HelperExpedition.walk(m, v)) {
                m.unreachable.put(at, m.m_9236_().m_46467_() + 600L);
                m.crop = null;
                m.routeGoal = null;
                m.stage("Путь закрыт — ищу другой ресурс");
            } else {
                m.stage("Обхожу препятствие");
            }
            return false;
        }
        // Once the block is within reach and visible, navigation stops and the hand swings on each
        // call until the count below reaches three.
        m.m_21573_().m_26573_();
        m.routeGoal = null;
        m.m_6674_(InteractionHand.MAIN_HAND);
        m.stage("Добываю ресурс");
        // Счётчик сбрасывается только при переходе на новый блок.
        if (m.workAt == null || !m.workAt.equals(at)) {
            m.workAt = at;
            m.workTicks = 0;
        }
        // Worked example: the first call on a new block sets workTicks to 0 and then 1 >= 3 is
        // false, the second call is false, and the third returns true. Callers reset workTicks
        // after a break, and switching to another block also restarts the count.
        return ++m.workTicks >= 3;
    }

    /**
     * Delegates to HelperExpedition.search with the key "stone" and a base predicate for one fixed
     * block; filter adds a per-position test.
     */
    static BlockPos search(Meeseeks m, ServerPlayer p, BiPredicate<BlockPos, BlockState> filter) {
        return HelperExpedition.search(m, p, "stone", s -> s.m_60713_(Blocks.f_50069_), filter);
    }

    static boolean natural(ServerLevel l, BlockPos at) {
        // Scans x and z from -3 to 3 and y from -1 to 12, which is 7 × 14 × 7 = 686 positions.
        // Unloaded positions are skipped, and the scan stops at the first state with the tag.
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-3, -1, -3), at.m_7918_(3, 12, 3)))
            if (l.m_46805_(p) && l.m_8055_(p).m_204336_(BlockTags.f_13035_)) return true;
        return false;
    }

    /** Рубит ствол природного дерева (с листвой поблизости). При bootstrap
     *  добыча сразу отдаётся игроку и не засчитывается в заказ. */
    static boolean logs(Meeseeks m, ServerPlayer p, ServerLevel l, boolean bootstrap) {
        // Does nothing while the helper is returning or when WorkshopTasks.grief refuses. The
        // search runs only after crop has been cleared.
        if (m.returning) return false;
        if (!WorkshopTasks.grief(l, m)) return false;
        if (m.crop == null) m.crop = HelperExpedition.search(m, p, "logs",
                s -> s.m_204336_(BlockTags.f_13106_), (at, s) -> natural(l, at));
        if (m.crop == null) return false;
        BlockPos at = m.crop;
        // The cached target is dropped if its position is not loaded or the block there no longer
        // carries the log tag.
        if (!l.m_46805_(at)) { m.crop = null; return false; }
        BlockState s = l.m_8055_(at);
        if (!s.m_204336_(BlockTags.f_13106_)) { m.crop = null; return false; }
        m.equip(ItemStack.f_41583_);                       // рубит голыми руками
        if (!work(m, at)) return false;
        if (l.m_7966_(p, at) && WorkshopTasks.permittedBreak(p, l, at, s)) {
            // Drops are computed from the state before removal. The empty stack stands for bare
            // hands.
            List<ItemStack> drops = Block.m_49874_(s, l, at, null, p, ItemStack.f_41583_);
            // If removal fails, crop is kept so the same block is tried again later.
            if (!l.m_7471_(at, false)) return false;
            for (ItemStack v : drops) { if (bootstrap) Meeseeks.deliver(p, v); else HelperExpedition.carry(m, v); }
            l.m_46796_(2001, at, Block.m_49956_(s));
            m.crop = null; m.workTicks = 0; m.routeGoal = null;
            if (!bootstrap) {
                // Progress rises by one per broken log in the helper's synced data, and reaching
                // orderGoal starts the trip back.
                m.m_20088_().m_135381_(Meeseeks.PROGRESS, m.progress() + 1);
                if (m.progress() >= m.orderGoal) HelperExpedition.beginReturn(m);
            }
            return true;
        }
        // Failing either permission check ends the whole order, not just this target.
        m.end("Здесь нельзя рубить дерево."); return false;
    }

    /** Сколько предметов с тегом лежит в основном инвентаре игрока. */
    static int tagged(ServerPlayer p, TagKey<Item> tag) {
        // Only the main inventory list is summed.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_204117_(tag))
                .mapToInt(ItemStack::m_41613_).sum();
    }
    /** Списывает предметы с тегом из инвентаря; false, если их не хватает. */
    static boolean take(ServerPlayer p, TagKey<Item> tag, int count) {
        // The total is checked before anything shrinks, so a shortfall leaves the inventory
        // untouched. Stacks are drained in list order: with stacks of 3 and 5 and a count of 4,
        // they end at 0 and 4. A count of 0 returns true without any change.
        if (tagged(p, tag) < count) return false;
        for (ItemStack s : p.m_150109_().f_35974_)
            if (s.m_204117_(tag)) {
                int n = Math.min(count, s.m_41613_());
                s.m_41774_(n); count -= n; if (count == 0) return true;
            }
        return true;
    }
    static boolean planks(Meeseeks m, ServerPlayer p, ServerLevel l, int need) {
        // This is the only path that returns true. Every other path does one step and returns
        // false, so the caller must retry.
        if (tagged(p, ItemTags.f_13168_) >= need) return true;
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (!s.m_204117_(ItemTags.f_13182_)) continue;
            // Имя досок выводится из имени бревна и проверяется по реестру.
            String name = BuiltInRegistries.f_257033_.m_7981_(s.m_41720_()).m_135815_()
                    .replace("stripped_", "").replace("_log", "_planks")
                    .replace("_wood", "_planks").replace("_stem", "_planks")
                    .replace("_hyphae", "_planks");
            var id = new net.minecraft.resources.ResourceLocation("minecraft", name);
            if (!BuiltInRegistries.f_257033_.m_7804_(id)
                    || !new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id)).m_204117_(ItemTags.f_13168_)) continue;
            // Each call converts one log into four planks, which are delivered straight to the
            // player.
            s.m_41774_(1);
            Meeseeks.deliver(p, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id), 4));
            m.stage("Делаю доски из добытого дерева");
            return false;
        }
        // With no convertible log, a tree is felled in bootstrap mode, so the logs go to the
        // player and do not count toward the order.
        logs(m, p, l, true);                   // самое первое дерево берут руками
        return false;
    }
    static BlockPos station(Meeseeks m, ServerPlayer p, ServerLevel l, boolean furnace) {
        BlockPos saved = furnace ? m.furnace : m.bench;
        Block b = furnace ? Blocks.f_50094_ : Blocks.f_50091_;
        // A remembered station is reused while its block stands. Otherwise a new one is placed
        // only if the player can pay 8 of the furnace item or 4 tagged items for the bench.
        if (saved != null && l.m_46805_(saved) && l.m_8055_(saved).m_60713_(b)) return saved;
        if (furnace && Expeditions.count(p, Items.f_42594_) < 8) return null;
        if (!furnace && tagged(p, ItemTags.f_13168_) < 4) return null;
        // Ставит блок в двух шагах от помощника: место пустое и доступное,
        // пол под ним твёрдый, внутри нет живых существ.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos at = m.m_20183_().m_5484_(d, 2);
            // The four horizontal neighbours two blocks away are tried in turn, and the first one
            // passing every check gets the station.
            if (!l.m_46805_(at) || !l.m_6857_().m_61937_(at) || l.m_151570_(at)
                    || !l.m_7966_(p, at)
                    || !l.m_8055_(at).m_60795_()
                    || !l.m_8055_(at.m_7495_()).m_60783_(l, at.m_7495_(), Direction.UP)
                    || !l.m_6249_(m, new AABB(at), e -> e instanceof LivingEntity).isEmpty()) continue;
            // The snapshot is taken before placing so that a cancelled Forge place event can
            // restore the previous block.
            var snap = net.minecraftforge.common.util.BlockSnapshot.create(
                    l.m_46472_(), l, at);
            if (!l.m_7731_(at, b.m_49966_(), 2)) {
                m.stage("Не удалось установить рабочее место; материалы сохранены");
                return null;
            }
            if (net.minecraftforge.event.ForgeEventFactory.onBlockPlace(p, snap, Direction.UP)) {
                snap.restore(true, false);
                m.stage("Установка рабочего места запрещена");
                return null;
            }
            // Materials are spent only after placement succeeds and the event allows it, so either
            // failure keeps the player's items.
            if (furnace) Expeditions.consume(p, Items.f_42594_, 8);
            else take(p, ItemTags.f_13168_, 4);
            l.m_6289_(at, b);
            // Recording the position lets later calls, atBench and smelt reuse this station.
            if (furnace) m.furnace = at; else m.bench = at;
            m.stage(furnace ? "Установил печь из 8 булыжника"
                            : "Установил верстак из 4 досок");
            return at;
        }
        m.stage("Нет места для рабочего стола или печи");
        return null;
    }
    static boolean stone(Meeseeks m, ServerPlayer p, ServerLevel l, int need) {
        // Returns true once the player holds need of the item. Otherwise it mines at most one
        // block per finished work cycle and returns false.
        if (Expeditions.count(p, Items.f_42594_) >= need) return true;
        ItemStack tool = WorkshopTasks.pickaxe(p, Blocks.f_50069_.m_49966_());
        if (tool.m_41619_()) return false;
        // crop is shared with logs, so a cached target is kept only while it is still this block.
        if (m.crop == null || !l.m_8055_(m.crop).m_60713_(Blocks.f_50069_))
            m.crop = search(m, p, (at, s) -> s.m_60713_(Blocks.f_50069_));
        if (m.crop == null) { m.stage("Нужен открытый обычный камень рядом. Шахту сквозь стены не прокладываю"); return false; }
        BlockPos at = m.crop;
        m.equip(tool);
        if (!work(m, at)) return false;
        BlockState s = l.m_8055_(at);
        if (!WorkshopTasks.permittedBreak(p, l, at, s) || !l.m_7966_(p, at)) {
            m.end("Добыча камня здесь запрещена.");
            return false;
        }
        List<ItemStack> drops = Block.m_49874_(s, l, at, null, p, tool);
        if (l.m_7471_(at, false)) {
            for (ItemStack v : drops) Meeseeks.deliver(p, v);
            // The tool loses one durability point unless the player check is true.
            if (!p.m_7500_()) tool.m_41622_(1, p, x -> {});
            l.m_46796_(2001, at, Block.m_49956_(s));
        }
        // The target is cleared even when removal failed, so the next call searches anew.
        m.crop = null; m.workTicks = 0; return false;
    }
    static boolean pick(Meeseeks m, ServerPlayer p, ServerLevel l) {
        String subj = m.orderSubject;
        // iron and iron_ingot map to the block that the stone-pickaxe stage later tests. Any
        // unlisted subject falls through to the last block.
        BlockState target = subj.equals("iron") || subj.equals("iron_ingot") ? Blocks.f_49996_.m_49966_()
                : subj.equals("coal") || subj.equals("any") ? Blocks.f_49997_.m_49966_()
                : subj.equals("copper") ? Blocks.f_152505_.m_49966_()
                : subj.equals("diamond") ? Blocks.f_50089_.m_49966_() : Blocks.f_49995_.m_49966_();
        if (!WorkshopTasks.pickaxe(p, target).m_41619_()) return true; // подходящая кирка уже есть
        // The ladder advances one stage per call: workbench, then wooden pickaxe, then stone
        // pickaxe. Each stage returns false, so the next call re-checks from the top.
        if (m.bench == null || !l.m_8055_(m.bench).m_60713_(Blocks.f_50091_)) {
            if (!planks(m, p, l, 4)) return false;
            if (station(m, p, l, false) == null) return false;
            m.stage("Подготовил верстак"); return false;
        }
        if (WorkshopTasks.pickaxe(p, null).m_41619_()) {
            // The pickaxe needs 3 planks, plus 2 when sticks are short. That makes 5: 2 become
            // four sticks now, and 3 go into the pickaxe on a later call.
            if (!planks(m, p, l, 3 + (Expeditions.count(p, Items.f_42398_) < 2 ? 2 : 0))) return false;
            if (Expeditions.count(p, Items.f_42398_) < 2) {
                take(p, ItemTags.f_13168_, 2);
                Meeseeks.deliver(p, new ItemStack(Items.f_42398_, 4));
                m.stage("Делаю палки"); return false;
            }
            if (!atBench(m)) return false;
            take(p, ItemTags.f_13168_, 3);
            Expeditions.consume(p, Items.f_42398_, 2);
            Meeseeks.deliver(p, new ItemStack(Items.f_42422_));
            m.equip(WorkshopTasks.pickaxe(p, null));
            m.stage("Скрафтил деревянную кирку"); m.crop = null; return false;
        }
        // The stone stage gathers 3 of the stone item and, if needed, sticks before crafting.
        if (WorkshopTasks.pickaxe(p, Blocks.f_49996_.m_49966_()).m_41619_()) {
            if (!stone(m, p, l, 3)) return false;
            if (Expeditions.count(p, Items.f_42398_) < 2) {
                if (!planks(m, p, l, 2)) return false;
                take(p, ItemTags.f_13168_, 2);
                Meeseeks.deliver(p, new ItemStack(Items.f_42398_, 4));
                m.stage("Делаю палки для каменной кирки"); return false;
            }
            if (!atBench(m)) return false;
            Expeditions.consume(p, Items.f_42594_, 3);
            Expeditions.consume(p, Items.f_42398_, 2);
            Meeseeks.deliver(p, new ItemStack(Items.f_42427_));
            m.equip(WorkshopTasks.pickaxe(p, Blocks.f_49996_.m_49966_()));
            m.stage("Скрафтил каменную кирку"); m.crop = null; return false;
        }
        // This is reached when the held pickaxe passes the stone-stage test but not the target's,
        // so crafting stops here.
        m.stage("Для этой руды положи железную или более сильную кирку в инвентарь");
        return false;
    }

    static boolean atBench(Meeseeks m) {
        if (m.bench == null) return false;
        // 16 is a squared distance, so being within 4 blocks counts as at the bench. Otherwise the
        // helper navigates at speed 1.1 to the approach point, if one exists.
        if (m.m_20238_(Vec3.m_82512_(m.bench)) <= 16) return true;
        Vec3 v = Blueprints.approach(m, m.bench);
        if (v != null) m.m_21573_().m_26519_(v.f_82479_, v.f_82480_, v.f_82481_, 1.1);
        m.stage("Иду к верстаку"); return false;
    }

    static boolean smelt(Meeseeks m, ServerPlayer p, ServerLevel l) {
        if (m.smelting) { // verify by furnace BLOCK entity, not cached ref
            // The block entity is fetched fresh on each call. If it is gone, the flag clears and
            // the loaded item is not refunded.
            if (m.furnace == null || !(l.m_7702_(m.furnace) instanceof FurnaceBlockEntity f)) {
                m.smelting = false; // already loaded ore is not given out again
                m.stage("Печь пропала; уже загруженное сырьё не дублирую");
                return true;
            }
            m.equip(new ItemStack(Items.f_151050_));
            if (m.m_20238_(Vec3.m_82512_(m.furnace)) > 16) { m.m_21573_().m_26519_(m.furnace.m_123341_() + .5, m.furnace.m_123342_(), m.furnace.m_123343_() + .5, 1.1); m.stage("Возвращаюсь к печи"); return true; }
            // Slot 2 is read as output. One item is removed and delivered, and progress rises by
            // one; the order finishes when orderGoal is met.
            ItemStack out = f.m_8020_(2);
            if (out.m_150930_(Items.f_42416_)) {
                out.m_41774_(1); f.m_6596_(); Meeseeks.deliver(p, new ItemStack(Items.f_42416_));
                m.smelting = false; m.m_20088_().m_135381_(Meeseeks.PROGRESS, m.progress() + 1);
                m.stage("Железный слиток готов"); if (m.progress() >= m.orderGoal) m.finish(true);
            } else m.stage("Жду переплавку в печи");
            return true;
        }
        // One raw iron at a time; the furnace does the smelting.
        if (Expeditions.count(p, Items.f_151050_) < 1) return false;
        // Without a standing furnace, the stone for building one is gathered first.
        if (m.furnace == null || !l.m_8055_(m.furnace).m_60713_(Blocks.f_50094_))
            if (!stone(m, p, l, 8)) return true;
        BlockPos at = station(m, p, l, true);
        if (at == null) return true;
        if (m.m_20238_(Vec3.m_82512_(at)) > 16) { m.m_21573_().m_26519_(at.m_123341_() + .5, at.m_123342_(), at.m_123343_() + .5, 1.1); m.stage("Иду к печи"); return true; }
        FurnaceBlockEntity f = (FurnaceBlockEntity) l.m_7702_(at);
        // Input and output must be empty, so items the player placed there are never overwritten.
        if (!f.m_8020_(0).m_41619_() || !f.m_8020_(2).m_41619_()) {
            m.stage("Освободи вход и выход моей печи");
            return true;
        }
        // Топливо — две доски любого дерева из инвентаря.
        if (f.m_8020_(1).m_41619_()) {
            if (!planks(m, p, l, 2)) return true;
            // The fuel type comes from the first tagged stack; two tagged items are taken and two
            // of that type fill the fuel slot.
            net.minecraft.world.item.Item fuel = p.m_150109_().f_35974_.stream()
                    .filter(s -> s.m_204117_(ItemTags.f_13168_)).findFirst().get().m_41720_();
            take(p, ItemTags.f_13168_, 2); f.m_6836_(1, new ItemStack(fuel, 2));
        }
        // One raw item is loaded into slot 0 per load. smelting stays set until the result is
        // collected or the furnace is gone.
        Expeditions.consume(p, Items.f_151050_, 1);
        f.m_6836_(0, new ItemStack(Items.f_151050_)); f.m_6596_();
        m.smelting = true; m.stage("Загрузил руду и топливо в печь");
        return true;
    }
}
