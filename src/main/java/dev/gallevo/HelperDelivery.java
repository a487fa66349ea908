/*
 * Manages where a helper drops its gathered loot. Chat commands either bind a chest or barrel the
 * owner is looking at, or clear that binding. The binding is stored under "delivery" in the
 * owner's workshop data and also set on the owner's current Meeseeks; configure later sets it on a
 * new helper. returning then drives the trip: it walks to the target, checks the container and
 * inserts the cargo. Unrecoverable problems go through fallback, which clears the target so the
 * helper brings the rest to its owner.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public final class HelperDelivery {
    /**
     * Any of the six known phrases returns true, whether or not binding succeeds, so the caller
     * treats the text as handled; other text returns false. Three phrases clear the target and
     * three bind one.
     */
    static boolean command(ServerPlayer owner, String command) {
        if (command.equals("доставка мне") || command.equals("сундук сброс")
                || command.equals("delivery owner")) {
            Workshop.data(owner).m_128473_("delivery");
            Meeseeks current = WorkshopOrders.current(owner);
            // returning reads delivery as a tag keyed by "pos", so an empty tag, not null, is the
            // unbound state.
            if (current != null) current.delivery = new CompoundTag();
            WorkshopOrders.tell(owner, "Добычу принесу тебе. Сундук отвязан.");
            return true;
        }
        if (!command.equals("сундук") && !command.equals("доставка в сундук")
                && !command.equals("delivery chest")) return false;
        // Traces 6.0 blocks along the owner's look from the m_146892_ point, using OUTLINE shapes
        // and ignoring fluids, which matches the six-block limit in the reply.
        var hit = owner.m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(owner.m_146892_(),
                owner.m_146892_().m_82549_(owner.m_20154_().m_82490_(6.0)),
                net.minecraft.world.level.ClipContext.Block.OUTLINE,
                net.minecraft.world.level.ClipContext.Fluid.NONE, owner));
        if (hit.m_6662_() != HitResult.Type.BLOCK || !storage(owner.m_284548_(), hit.m_82425_())
                || !allowed(owner, hit.m_82425_())) {
            WorkshopOrders.tell(owner, "Наведи взгляд на доступный сундук или бочку не дальше 6 блоков и напиши /misiks сундук.");
            return true;
        }
        CompoundTag target = new CompoundTag();
        target.m_128359_("dimension", owner.m_9236_().m_46472_().m_135782_().toString());
        // Stores the dimension id as text and the position packed into a long. returning needs the
        // dimension to refuse a target in another dimension.
        target.m_128356_("pos", hit.m_82425_().m_121878_());
        Workshop.data(owner).m_128365_("delivery", target);
        Meeseeks current = WorkshopOrders.current(owner);
        if (current != null) current.delivery = target.m_6426_();
        WorkshopOrders.tell(owner, "Сундук доставки: " + hit.m_82425_().m_123344_()
                + ". Дерево и сырую руду отнесу туда. /misiks доставка мне — отменить.");
        return true;
    }

    /**
     * Only ChestBlock or BarrelBlock instances pass, and only after the m_46805_ test on pos
     * succeeds; every other block is rejected.
     */
    static boolean storage(ServerLevel level, BlockPos pos) {
        if (!level.m_46805_(pos)) return false;
        var block = level.m_8055_(pos).m_60734_();
        return block instanceof ChestBlock || block instanceof BarrelBlock;
    }

    /**
     * After the level's own checks, a synthetic main-hand right click on the top face is posted to
     * the Forge event bus. If any listener cancels it or denies block use, the container counts as
     * protected. This lets protection handlers veto delivery the same way they veto a real click.
     */
    static boolean allowed(ServerPlayer owner, BlockPos pos) {
        if (!owner.m_284548_().m_46805_(pos) || !owner.m_284548_().m_7966_(owner, pos)) return false;
        var hit = new BlockHitResult(net.minecraft.world.phys.Vec3.m_82512_(pos), Direction.UP, pos, false);
        var event = new PlayerInteractEvent.RightClickBlock(owner, InteractionHand.MAIN_HAND, pos, hit);
        return !MinecraftForge.EVENT_BUS.post(event) && event.getUseBlock() != Event.Result.DENY;
    }

    static void configure(Meeseeks meeseeks, ServerPlayer owner) {
        meeseeks.delivery = Workshop.data(owner).m_128469_("delivery").m_6426_();
    }

    /**
     * Gives the unpacked position as text, or the fixed word for the owner when there is no "pos"
     * key.
     */
    static String label(CompoundTag target) {
        return target.m_128441_("pos")
                ? BlockPos.m_122022_(target.m_128454_("pos")).m_123344_() : "владельцу";
    }

    /**
     * Emptying delivery makes later returning calls return false at once. returnStarted is stamped
     * from the same clock that returning compares against.
     */
    static void fallback(Meeseeks meeseeks, String reason) {
        meeseeks.delivery = new CompoundTag();
        meeseeks.returnStarted = meeseeks.m_9236_().m_46467_();
        meeseeks.routeGoal = null;
        meeseeks.routeNoProgress = 0;
        meeseeks.say(reason + " Остаток принесу владельцу.");
    }

    /**
     * Order matters: the dimension and timeout checks come first so a stuck helper gives up. The
     * distance check keeps it walking until it is within 9.0 by m_20238_, and only then is the
     * container inspected.
     */
    static boolean returning(Meeseeks meeseeks, ServerPlayer owner) {
        if (!meeseeks.delivery.m_128441_("pos")) return false;
        if (!meeseeks.delivery.m_128461_("dimension").equals(
                meeseeks.m_9236_().m_46472_().m_135782_().toString())) {
            fallback(meeseeks, "Сундук в другом измерении."); return false;
        }
        ServerLevel level = owner.m_284548_();
        BlockPos target = BlockPos.m_122022_(meeseeks.delivery.m_128454_("pos"));
        // At 20 ticks per second, 6000 ticks is the five minutes named in the message. Blocked
        // cases below return true without resetting returnStarted, so they end here once that time
        // passes.
        if (meeseeks.m_9236_().m_46467_() - meeseeks.returnStarted > 6000L) {
            fallback(meeseeks, "Сундук недоступен уже 5 минут."); return false;
        }
        if (meeseeks.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(target)) > 9.0) {
            meeseeks.stage("Несу в сундук " + target.m_123344_());
            if (!HelperExpedition.walk(meeseeks, net.minecraft.world.phys.Vec3.m_82539_(target)))
                meeseeks.stage("Нет пути к сундуку. Освободи проход или напиши: доставка мне");
            return true;
        }
        // The same m_46805_ test picks the message: a passing position is reported as destroyed, a
        // failing one as not loaded.
        if (!storage(level, target)) {
            fallback(meeseeks, level.m_46805_(target)
                    ? "Сундук уничтожен." : "Сундук не загружен.");
            return false;
        }
        if (!allowed(owner, target)) {
            meeseeks.stage("Доступ к сундуку запрещён защитой. Груз сохранён у меня");
            return true;
        }
        // Only chest block entities get the check on the block above; barrels skip it.
        if (level.m_7702_(target) instanceof ChestBlockEntity
                && !level.m_8055_(target.m_7494_()).m_60812_(level, target.m_7494_()).m_83281_()) {
            meeseeks.stage("Над сундуком препятствие. Груз остаётся у меня");
            return true;
        }
        var blockEntity = level.m_7702_(target);
        var handler = blockEntity == null ? java.util.Optional.<IItemHandler>empty()
                : blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve();
        // With no item handler on the top face, the cargo stays with the helper and the trip
        // continues, so a later call can try again.
        if (handler.isEmpty()) {
            meeseeks.stage("Сундук не принимает предметы. Груз у меня");
            return true;
        }
        IItemHandler inventory = handler.get();
        // Each stack is replaced by what insertItemStacked could not place, with simulate false so
        // items really move. For example, 64 logs into room for 40 leaves 24 in cargo, and
        // leftovers that came back empty are removed next.
        for (int i = 0; i < meeseeks.cargo.size(); i++)
            meeseeks.cargo.set(i, ItemHandlerHelper.insertItemStacked(inventory, meeseeks.cargo.get(i), false));
        meeseeks.cargo.removeIf(ItemStack::m_41619_);
        blockEntity.m_6596_();
        // Only a fully emptied cargo ends the trip as a success. Otherwise the helper keeps the
        // rest and returns true, so the next call retries.
        if (meeseeks.cargo.isEmpty()) {
            meeseeks.returning = false;
            meeseeks.finish(true);
        } else meeseeks.stage("Сундук полон. Остаток у меня; освободи место или: доставка мне");
        return true;
    }

    private HelperDelivery() {
    }
}
