/*
 * Drives a helper's mining and farming orders for a server player. The order text is reduced to an
 * ore or crop kind, and mine and farm are each called repeatedly, doing at most one block's work
 * per call. They keep their state on the Meeseeks entity: the cached target in crop, the synced
 * PROGRESS counter, buildOrigin and workTicks. Each block change first passes the mob-griefing
 * check and Forge break and place events. When the player's m_7500_ check is false, tools are
 * taken from and damaged in the player's inventory, and materials are consumed from it.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.Tags;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;

public final class WorkshopTasks {
    private WorkshopTasks() {
    }

    /**
     * Checks are tried in order and the first substring match wins, so a phrase naming two ores
     * maps to the earlier one. A generic ore word, or exactly "mine", gives "any", and anything
     * else gives null.
     */
    static String oreKind(String s) {
        if (s.contains("желез") || s.contains("iron")) return "iron";
        if (s.contains("золот") || s.contains("gold")) return "gold";
        if (s.contains("алмаз") || s.contains("diamond")) return "diamond";
        if (s.contains("угл") || s.contains("угол") || s.contains("coal")) return "coal";
        if (s.contains("редстоун") || s.contains("красн") || s.contains("redstone")) return "redstone";
        if (s.contains("лазур") || s.contains("lapis")) return "lapis";
        if (s.contains("мед") || s.contains("copper")) return "copper";
        if (s.contains("изумруд") || s.contains("emerald")) return "emerald";
        if (s.contains("древн") || s.contains("незерит") || s.contains("debris")) return "netherite_scrap";
        if (s.contains("руд") || s.equals("mine")) return "any";
        return null;
    }

    /**
     * Any kind other than "any" is looked up as the forge:ores/<kind> block tag, so it must match
     * one of those tag paths.
     */
    static boolean ore(BlockState s, String kind) {
        return kind.equals("any")
                ? s.m_204336_(Tags.Blocks.ORES)
                : s.m_204336_(TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores/" + kind)));
    }

    /**
     * Takes the first non-empty stack in main inventory order that can dig as a pickaxe and, when
     * target is given, passes the m_41735_ check for it. If none qualifies, it returns the shared
     * empty stack.
     */
    static ItemStack pickaxe(ServerPlayer p, BlockState target) {
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (!s.m_41619_()
                    && s.canPerformAction(ToolActions.PICKAXE_DIG)
                    && (target == null || s.m_41735_(target))) return s;
        }
        return ItemStack.f_41583_;
    }

    static ItemStack hoe(ServerPlayer p) {
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (!s.m_41619_() && s.canPerformAction(ToolActions.HOE_TILL)) return s;
        }
        return ItemStack.f_41583_;
    }

    /**
     * The break event is posted without a real break, so protection handlers can veto it. Posting
     * returns true when the event is cancelled.
     */
    static boolean permittedBreak(ServerPlayer p, ServerLevel l, BlockPos pos, BlockState s) {
        return !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(l, pos, s, p));
    }

    /**
     * When griefing is refused, this ends the order itself, so callers only need to return.
     */
    static boolean grief(ServerLevel l, Meeseeks m) {
        if (ForgeEventFactory.getMobGriefingEvent(l, m)) return true;
        m.end("Работа с блоками отключена правилами мира.");
        return false;
    }

    static void mine(Meeseeks m, ServerPlayer p, ServerLevel l) {
        if (!grief(l, m)) return;
        // Unless m_7500_ is true, HelperResources.pick must succeed before mining goes on.
        if (!p.m_7500_() && !HelperResources.pick(m, p, l)) return;
        boolean smelt = m.orderSubject.equals("iron_ingot");
        // On the iron_ingot order, a call where smelt returns true does nothing more this tick.
        if (smelt && HelperResources.smelt(m, p, l)) return;
        // A blank subject searches any ore, and iron_ingot searches iron. Otherwise the subject is
        // used directly as the tag kind.
        String kind = m.orderSubject.isBlank() ? "any" : smelt ? "iron" : m.orderSubject;

        if (m.crop == null) {
            // The search runs only when no target is cached. Candidates must have no block entity
            // and must pass the exposed check.
            m.crop = HelperExpedition.search(m, p, "ore:" + kind,
                    s -> ore(s, kind),
                    (pos, state) -> l.m_7702_(pos) == null && HelperExpedition.exposed(l, pos));
        }
        if (m.crop == null) return;

        BlockPos ore = m.crop;
        // The cached target is checked again each call, because it may unload or change. Clearing
        // it makes the next call search again.
        if (!l.m_46805_(ore)) {
            m.crop = null;
            return;
        }
        BlockState s = l.m_8055_(ore);
        if (!ore(s, kind)) {
            m.crop = null;
            return;
        }
        // Work here returns false until the helper may act on the block, and the call then waits.
        if (!HelperResources.work(m, ore)) return;

        ItemStack pick = pickaxe(p, s);
        m.equip(pick);
        m.stage("Добываю руду");
        // With m_7500_ true and no pickaxe found, a fresh Items.f_42395_ stack stands in, so drops
        // are still computed with a tool.
        if (p.m_7500_() && pick.m_41619_()) pick = new ItemStack(Items.f_42395_);
        if (pick.m_41619_()) {
            // Ticks divisible by 100 limit this reminder to once per 100 ticks while the call
            // keeps returning.
            if (m.f_19797_ % 100 == 0)
                m.say("Нужна кирка подходящего уровня в твоём инвентаре.");
            return;
        }
        if (l.m_7966_(p, ore) && permittedBreak(p, l, ore, s)) {
            // Drops are computed before the block is removed, while its state and block entity
            // still exist.
            List<ItemStack> drops = Block.m_49874_(s, l, ore, l.m_7702_(ore), p, pick);
            if (!l.m_7471_(ore, false)) {
                m.crop = null;
                return;
            }
            for (ItemStack drop : drops) {
                // Iron mined for the ingot order goes straight to the player. Other drops are
                // carried by the expedition.
                if (smelt) {
                    Meeseeks.deliver(p, drop);
                } else {
                    HelperExpedition.carry(m, drop);
                }
            }
            if (!p.m_7500_()) pick.m_41622_(1, p, x -> {
            });
            l.m_46796_(2001, ore, Block.m_49956_(s));
            m.m_6674_(InteractionHand.MAIN_HAND);
            m.crop = null;
            m.workTicks = 0;
            // Only the non-smelt path counts toward orderGoal. When the goal is reached, the
            // return trip starts.
            if (!smelt) {
                m.m_20088_().m_135381_(Meeseeks.PROGRESS, m.progress() + 1);
                if (m.progress() >= m.orderGoal) HelperExpedition.beginReturn(m);
            }
            return;
        }
        m.end("Здесь нельзя добывать руду. Кирка не потрачена.");
    }

    /**
     * Wheat is the fallback, so any unmatched text still yields a valid kind.
     */
    static String cropKind(String s) {
        if (s.contains("морков") || s.contains("carrot")) return "carrots";
        if (s.contains("карто") || s.contains("potato")) return "potatoes";
        if (s.contains("свекл") || s.contains("beet")) return "beetroots";
        return "wheat";
    }

    static Item seed(String k) {
        return switch (k) {
            case "carrots" -> Items.f_42619_;
            case "potatoes" -> Items.f_42620_;
            case "beetroots" -> Items.f_42733_;
            default -> Items.f_42404_;
        };
    }

    static BlockState crop(String k) {
        return switch (k) {
            case "carrots" -> Blocks.f_50249_.m_49966_();
            case "potatoes" -> Blocks.f_50250_.m_49966_();
            case "beetroots" -> Blocks.f_50444_.m_49966_();
            default -> Blocks.f_50092_.m_49966_();
        };
    }

    static boolean soil(BlockState s) {
        return s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50493_) || s.m_60713_(Blocks.f_50093_);
    }

    static BlockPos farmSite(ServerPlayer p) {
        // The point lies five blocks along the player's facing direction. It is then shifted by -1
        // on each axis, so the 0..2 offsets used by farmClear and FARM put the grid's centre tile
        // on that point, one level lower.
        return p.m_20183_().m_5484_(p.m_6350_(), 5).m_7918_(-1, -1, -1);
    }

    /**
     * Every tile must be loaded, inside the world border, have m_60795_ true above it, and be
     * soil. The centre is the exception: it may already hold f_49990_ if its fluid check passes.
     */
    static boolean farmClear(ServerLevel l, BlockPos o) {
        for (int x = 0; x < 3; x++)
            for (int z = 0; z < 3; z++) {
                BlockPos p = o.m_7918_(x, 0, z);
                if (!l.m_46805_(p) || !l.m_6857_().m_61937_(p) || !l.m_8055_(p.m_7494_()).m_60795_())
                    return false;
                if (x == 1 && z == 1
                        && l.m_8055_(p).m_60713_(Blocks.f_49990_)
                        && l.m_6425_(p).m_76170_()) continue;
                if (!soil(l.m_8055_(p))) return false;
            }
        return true;
    }

    /**
     * Eight seeds cover the eight tiles around the centre. When water is already present, the
     * f_42447_ item is not needed.
     */
    static boolean hasFarmMaterials(ServerPlayer p, String crop, boolean water) {
        return p.m_7500_()
                || (!hoe(p).m_41619_()
                && Expeditions.count(p, seed(crop)) >= 8
                && (water || Expeditions.count(p, Items.f_42447_) > 0));
    }

    /**
     * The centre comes first, so step 0 prepares it and steps 1 to 8 work the surrounding tiles.
     */
    static final List<BlockPos> FARM = List.of(
            new BlockPos(1, 0, 1), new BlockPos(0, 0, 0), new BlockPos(0, 0, 1),
            new BlockPos(0, 0, 2), new BlockPos(1, 0, 0), new BlockPos(1, 0, 2),
            new BlockPos(2, 0, 0), new BlockPos(2, 0, 1), new BlockPos(2, 0, 2));

    static void farm(Meeseeks m, ServerPlayer p, ServerLevel l) {
        if (!grief(l, m)) return;
        if (m.buildOrigin == null) {
            m.end("Нужен новый план грядки.");
            return;
        }
        // A progress that is already at or past the end finishes the order rather than indexing
        // past FARM.
        if (m.progress() >= FARM.size()) {
            m.finish(true);
            return;
        }

        BlockPos pos = m.buildOrigin.m_121955_(FARM.get(m.progress()));
        // Past 256.0 from the player, the order ends. Past 36.0 from the helper, it only walks
        // toward the tile's centre, one block up, and tries again next call.
        if (p.m_20238_(Vec3.m_82512_(pos)) > 256.0) {
            m.end("Оставайся рядом с грядкой.");
            return;
        }
        if (m.m_20238_(Vec3.m_82512_(pos)) > 36.0) {
            m.m_21573_().m_26519_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, 1.1);
            return;
        }

        BlockState old = l.m_8055_(pos);
        // A centre that already holds f_49990_ and passes its fluid check is skipped without
        // spending anything.
        if (m.progress() == 0 && old.m_60713_(Blocks.f_49990_) && l.m_6425_(pos).m_76170_()) {
            m.m_20088_().m_135381_(Meeseeks.PROGRESS, 1);
            return;
        }
        if (!soil(old) || !l.m_8055_(pos.m_7494_()).m_60795_()) {
            m.end("На грядке препятствие. Ничего чужого не ломаю.");
            return;
        }
        // The light check applies only to planting steps. The call waits with a stage message and
        // does not end the order.
        if (m.progress() > 0 && l.m_45524_(pos.m_7494_(), 0) < 8 && !l.m_45527_(pos.m_7494_())) {
            m.stage("Слишком темно для растений — освети грядку");
            return;
        }
        ItemStack hoe = hoe(p);
        m.equip(hoe);
        m.stage("Готовлю землю и сажаю растения");
        Item material = m.progress() == 0 ? Items.f_42447_ : seed(m.orderSubject);
        // Step 0 needs only its material. Planting steps also need a hoe.
        if (!p.m_7500_()
                && (Expeditions.count(p, material) == 0
                || m.progress() > 0 && hoe.m_41619_())) {
            if (m.f_19797_ % 100 == 0)
                m.say("Нужны семена, мотыга и ведро воды в инвентаре.");
            return;
        }
        if (!permittedBreak(p, l, pos, old)) {
            m.end("Здесь запрещено менять землю.");
            return;
        }
        // Snapshots are taken before any change, so both blocks can be put back if either place
        // event is denied.
        BlockSnapshot earth = BlockSnapshot.create(l.m_46472_(), l, pos);
        BlockSnapshot cropSnap = BlockSnapshot.create(l.m_46472_(), l, pos.m_7494_());
        BlockState groundResult = m.progress() == 0
                ? Blocks.f_49990_.m_49966_()
                : Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 7);
        l.m_7731_(pos, groundResult, 2);
        if (m.progress() > 0) l.m_7731_(pos.m_7494_(), crop(m.orderSubject), 2);
        boolean denied = ForgeEventFactory.onBlockPlace(p, earth, Direction.UP);
        if (m.progress() > 0)
            denied |= ForgeEventFactory.onBlockPlace(p, cropSnap, Direction.UP);
        if (denied) {
            // The crop is restored before the ground under it, and nothing is consumed on this
            // path.
            cropSnap.restore(true, false);
            earth.restore(true, false);
            m.end("Посадка здесь запрещена. Материалы не потрачены.");
            return;
        }

        if (!p.m_7500_()) {
            Expeditions.consume(p, material, 1);
            // Step 0 hands back an f_42446_ stack for the f_42447_ it used. Planting steps instead
            // damage the hoe by one.
            if (m.progress() == 0) Meeseeks.deliver(p, new ItemStack(Items.f_42446_));
            else hoe.m_41622_(1, p, x -> {
            });
        }
        l.m_6289_(pos, groundResult.m_60734_());
        m.m_6674_(InteractionHand.MAIN_HAND);
        m.m_20088_().m_135381_(Meeseeks.PROGRESS, m.progress() + 1);
        // Nine equals FARM.size(), so the ninth step finishes without waiting for another call.
        if (m.progress() >= 9) m.finish(true);
    }
}
