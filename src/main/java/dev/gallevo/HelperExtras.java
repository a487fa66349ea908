/*
 * Runs one tick of the helper's placement work around its build origin. Task 12 keeps it at that
 * origin. Task 10 places saplings, and other tasks place torches, at four corners three blocks out
 * in x and z, one corner per successful tick. The progress counter picks the corner, and a
 * successful placement advances it. A missing item, a blocked or out-of-range point, or a helper
 * beyond 12.0 of the point only sets a stage message, so the same corner is tried again next tick.
 * A refusal from the permission check or the Forge place event ends the job.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

final class HelperExtras {
    static void tick(Meeseeks helper, ServerPlayer owner, ServerLevel level) {
        // Without a build origin there is nothing to wait at or place around, so the tick does
        // nothing.
        if (helper.buildOrigin == null) return;
        // Task 12: stay at the marked spot until told to follow again
        if (helper.task() == 12) {
            if (helper.m_20238_(Vec3.m_82539_(helper.buildOrigin)) > 3.0D) {
                helper.m_21573_().m_26519_(helper.buildOrigin.m_123341_() + 0.5D, helper.buildOrigin.m_123342_(), helper.buildOrigin.m_123343_() + 0.5D, 1.1D);
            } else {
                helper.m_21573_().m_26573_();
                helper.stage("Жду здесь. Напиши: иди за мной");
            }
            return;
        }
        // When WorkshopTasks.grief returns false, the tick stops before any progress or stage
        // change here.
        if (!WorkshopTasks.grief(level, helper)) return;
        int step = helper.progress();
        // Progress counts corners already placed. Checking it first also keeps step a valid index
        // into offsets below.
        if (step >= 4) {
            helper.finish(true);
            return;
        }
        // Each row is the x and z shift for one step, and y stays 0. Steps 0 to 3 go through the
        // corners in row order, starting at (-3, -3) and ending at (3, 3).
        int[][] offsets = {{-3, -3}, {3, -3}, {-3, 3}, {3, 3}};
        BlockPos pos = helper.buildOrigin.m_7918_(offsets[step][0], 0, offsets[step][1]);
        if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)
                || level.m_151570_(pos) || owner.m_20238_(Vec3.m_82512_(pos)) > 1024.0D) {
            helper.stage("Точка вне доступной области: подойди ближе");
            return;
        }
        boolean saplings = helper.task() == 10;
        // The first matching stack in the owner's f_35974_ list is used. When none matches, the
        // orElse value is what the next check treats as having no item.
        ItemStack stack = owner.m_150109_().f_35974_.stream()
                .filter(item -> saplings ? item.m_204117_(ItemTags.f_13180_) : item.m_150930_(Items.f_42000_))
                .findFirst()
                .orElse(ItemStack.f_41583_);
        if (stack.m_41619_()) {
            helper.stage(saplings ? "Нужны саженцы в твоём инвентаре" : "Нужны факелы в твоём инвентаре");
            return;
        }
        // Only a BlockItem yields a block state to place; any other match quietly ends this tick.
        if (!(stack.m_41720_() instanceof BlockItem item)) return;
        BlockState state = item.m_40614_().m_49966_();
        // The message includes the point, so the owner knows which corner to clear.
        if (!level.m_8055_(pos).m_60795_() || !state.m_60710_(level, pos)) {
            helper.stage("Освободи точку: " + pos.m_123344_());
            return;
        }
        if (!level.m_7966_(owner, pos)) {
            helper.end("Установка здесь запрещена");
            return;
        }
        helper.equip(stack);
        if (helper.m_20238_(Vec3.m_82512_(pos)) > 12.0D) {
            Vec3 approach = Blueprints.approach(helper, pos);
            if (approach != null) helper.m_21573_().m_26519_(approach.f_82479_, approach.f_82480_, approach.f_82481_, 1.1D);
            helper.stage("Иду к точке посадки / освещения");
            return;
        }
        // The snapshot is taken before the block is set, so a placement the Forge event rejects
        // can be rolled back with restore.
        var snap = BlockSnapshot.create(level.m_46472_(), level, pos);
        if (!level.m_7731_(pos, state, 2)) {
            helper.stage("Не удалось установить блок; материалы сохранены");
            return;
        }
        // The block is set first and the event fires afterwards. On rejection the snapshot is
        // restored and the item is kept.
        if (ForgeEventFactory.onBlockPlace(owner, snap, Direction.UP)) {
            snap.restore(true, false);
            helper.end("Установка запрещена защитой территории");
            return;
        }
        level.m_6289_(pos, state.m_60734_());
        // The item is taken from the owner's stack only after the event allows the placement, and
        // not when m_7500_ is true.
        if (!owner.m_7500_()) stack.m_41774_(1);
        helper.m_6674_(InteractionHand.MAIN_HAND);
        // Storing step + 1 moves the next tick to the next corner. After the fourth corner the job
        // finishes here rather than waiting for the check at the top.
        helper.m_20088_().m_135381_(Meeseeks.PROGRESS, step + 1);
        helper.stage(saplings ? "Посадил саженец" : "Поставил факел");
        if (step + 1 >= 4) helper.finish(true);
    }
}
