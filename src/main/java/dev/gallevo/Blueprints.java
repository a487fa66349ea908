/*
 * Records a box of blocks chosen with a two-click item into an NBT blueprint, keeps up to six such
 * blueprints per player, and drives a Meeseeks entity that places a plan's blocks one per call.
 * The recorder stores a first corner on its stack, then on the second click scans the box, checks
 * access and block types, and encodes offsets relative to the minimum corner, sorted bottom-up.
 * save attaches origin and dimension, and repair later turns the nearest saved blueprint into a
 * plan of only its air positions. build reads the plan through plan(), indexes it with the
 * entity's PROGRESS value, walks to spots found by approach(), charges the owner and fires Forge
 * place events before committing each block.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.RegistryObject;

public final class Blueprints {
    static final RegistryObject<Item> RECORDER = Gallevo.ITEMS.register("blueprint_recorder", Recorder::new);
    /**
     * Loading the class runs the registration in the field above; this method has no body, so
     * calling it only triggers that load.
     */
    static void init() {
    }

    /**
     * Two uses on blocks make one recording: the first stores a corner in the stack's tag, the
     * second pairs it with the clicked block.
     */
    static class Recorder extends Item {
        Recorder() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResult m_6225_(UseOnContext context) {
            // Only a server player goes on; on the other side the click reports success without
            // touching the tag.
            if (!(context.m_43723_() instanceof ServerPlayer player)) {
                return InteractionResult.SUCCESS;
            }
            CompoundTag tag = context.m_43722_().m_41784_();
            BlockPos first = context.m_8083_();
            // A stored corner from another dimension is overwritten rather than paired, so both
            // corners always come from the player's current dimension.
            if (!tag.m_128441_("corner") || !player.m_9236_().m_46472_().m_135782_().toString()
                .equals(tag.m_128461_("dim"))) {
                tag.m_128356_("corner", first.m_121878_());
                tag.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());
                Expeditions.message(player, "Первый угол выбран. ПКМ по противоположному углу; максимум 12×12×12 и 512 блоков.");
                return InteractionResult.CONSUME;
            }
            BlockPos start = BlockPos.m_122022_(tag.m_128454_("corner"));
            // The corner is cleared before any check below, so every rejection after this point
            // needs both corners picked again.
            tag.m_128473_("corner");
            // Corners are normalised per axis, e.g. (5,64,2) and (1,70,9) give from (1,64,2) and
            // to (5,70,9).
            BlockPos from = new BlockPos(Math.min(start.m_123341_(), first.m_123341_()),
                Math.min(start.m_123342_(), first.m_123342_()),
                Math.min(start.m_123343_(), first.m_123343_()));
            BlockPos to = new BlockPos(Math.max(start.m_123341_(), first.m_123341_()),
                Math.max(start.m_123342_(), first.m_123342_()),
                Math.max(start.m_123343_(), first.m_123343_()));
            // The limit is on the inclusive span: x from 0 to 11 is 12 blocks and passes, 0 to 12
            // is 13 and is refused.
            if (to.m_123341_() - from.m_123341_() > 11 || to.m_123342_() - from.m_123342_() > 11
                || to.m_123343_() - from.m_123343_() > 11) {
                Expeditions.message(player, "Слишком большой объём. Выбери углы заново.");
                return InteractionResult.CONSUME;
            }

            List<WorkshopOrders.BuildStep> steps = new ArrayList<>();
            for (BlockPos pos : BlockPos.m_121940_(from, to)) {
                BlockState state = player.m_284548_().m_8055_(pos);
                // Loaded and interaction checks run before the air skip, so every position in the
                // box, air included, must be accessible.
                if (!player.m_284548_().m_46805_(pos) || !player.m_284548_().m_7966_(player, pos)) {
                    Expeditions.message(player, "Нет доступа к выбранной области."); 
                    return InteractionResult.CONSUME;
                }
                if (state.m_60795_()) {
                    continue;
                }
                // One unsupported block aborts the whole recording rather than being skipped.
                if (!recordable(player.m_284548_(), pos, state)) {
                    Expeditions.message(player, "Область содержит жидкость, контейнер или неподдерживаемый блок. "
                        + "Содержимое контейнеров не копируется.");
                    return InteractionResult.CONSUME;
                }
                // Upper door halves are left out; build places the upper half itself when it
                // places the lower one.
                if (state.m_60734_() instanceof DoorBlock && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                    continue;
                }
                steps.add(new WorkshopOrders.BuildStep(pos.m_121996_(from), state, material(state)));
            }
            // The count is taken after skipping air and upper door halves, so a fully enclosed
            // 12×12×12 box can still pass if most of it is air.
            if (steps.isEmpty() || steps.size() > 512) {
                Expeditions.message(player, "Нужно от 1 до 512 поддерживаемых блоков."); 
                return InteractionResult.CONSUME;
            }
            // List.sort is stable, so blocks are grouped by layer from the lowest offset up while
            // keeping scan order within a layer.
            steps.sort(Comparator.comparingInt(step -> step.offset().m_123342_()));
            save(player, from, encode("Записанная постройка", steps));
            Expeditions.message(player, "Чертёж сохранён. После повреждения напиши Мисиксу: почини дом. "
                + "Контейнеры и их вещи не копируются.");
            return InteractionResult.CONSUME;
        }
    }

    /**
     * One specific block is charged as a fixed item; every other block costs its own item form.
     */
    static Item material(BlockState state) {
        return state.m_60734_() == Blocks.f_50082_ ? Items.f_42000_ : state.m_60734_().m_5456_();
    }

    /**
     * A block is refused if it has a block entity, holds a fluid, has negative destroy speed,
     * resolves to the excluded material item, is a bed, or has the boolean state property set to
     * true.
     */
    static boolean recordable(ServerLevel level, BlockPos pos, BlockState state) {
        return !state.m_155947_() && state.m_60819_().m_76178_()
            && state.m_60800_(level, pos) >= 0.0F && material(state) != Items.f_41852_
            && !(state.m_60734_() instanceof BedBlock)
            && (!state.m_61138_(BlockStateProperties.f_61362_) || !state.m_61143_(BlockStateProperties.f_61362_));
    }

    /**
     * Only the packed offset and serialised state are written per row; the material is recomputed
     * by decode from the state.
     */
    static CompoundTag encode(String name, List<WorkshopOrders.BuildStep> steps) {
        CompoundTag root = new CompoundTag();
        root.m_128359_("name", name);
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (var step : steps) {
            CompoundTag row = new CompoundTag();
            row.m_128356_("pos", step.offset().m_121878_());
            row.m_128365_("state", NbtUtils.m_129202_(step.state()));
            list.add(row);
        }
        root.m_128365_("blocks", list);
        return root;
    }

    /**
     * A list over 512 rows, any offset component beyond 12 in absolute value, or any row with a
     * block entity or the excluded material yields an empty plan, so a bad tag never builds
     * partially.
     */
    static List<WorkshopOrders.BuildStep> decode(CompoundTag root) {
        List<WorkshopOrders.BuildStep> out = new ArrayList<>();
        // Non-compound or missing "blocks" entries give an empty list here, which the loop turns
        // into an empty plan.
        net.minecraft.nbt.ListTag list = root.m_128437_("blocks", 10);
        if (list.size() > 512) {
            return out;
        }
        for (int i = 0; i < list.size(); i++) {
            CompoundTag row = list.m_128728_(i);
            BlockPos offset = BlockPos.m_122022_(row.m_128454_("pos"));
            if (Math.abs(offset.m_123341_()) > 12 || Math.abs(offset.m_123342_()) > 12
                || Math.abs(offset.m_123343_()) > 12) {
                return List.of();
            }
            BlockState state = NbtUtils.m_247651_(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_255303_(),
                row.m_128469_("state"));
            if (state.m_155947_() || material(state) == Items.f_41852_) {
                return List.of();
            }
            out.add(new WorkshopOrders.BuildStep(offset, state, material(state)));
        }
        return out;
    }

    /**
     * An empty plan tag falls back to the built-in house steps, which bypass decode's limits.
     */
    static List<WorkshopOrders.BuildStep> plan(Meeseeks meeseeks) {
        return meeseeks.planTag.m_128456_() ? WorkshopOrders.HOUSE : decode(meeseeks.planTag);
    }

    /**
     * Unknown ids fall through to the house template. The greenhouse keeps the house layout but
     * swaps one block type above the ground layer for another.
     */
    static CompoundTag template(String id) {
        if (id.equals("greenhouse")) {
            List<WorkshopOrders.BuildStep> steps = new ArrayList<>();
            for (WorkshopOrders.BuildStep step : WorkshopOrders.HOUSE) {
                BlockState state = step.state();
                if (state.m_60713_(Blocks.f_50705_) && step.offset().m_123342_() > 0) {
                    state = Blocks.f_50058_.m_49966_();
                }
                steps.add(new WorkshopOrders.BuildStep(step.offset(), state, material(state)));
            }
            return encode("Теплица 5×5", steps);
        }
        if (id.equals("shed")) {
            List<WorkshopOrders.BuildStep> steps = new ArrayList<>();
            // The shed shell is 3×3×4: both full end layers give 18 blocks, the two middle layers
            // give 7 each after the door gap at (1,·,0), so 32 steps plus the door.
            for (int y = 0; y < 4; y++) {
                for (int x = 0; x < 3; x++) {
                    for (int z = 0; z < 3; z++) {
                        if ((y == 0 || y == 3 || x == 0 || x == 2 || z == 0 || z == 2)
                            && !(x == 1 && z == 0 && (y == 1 || y == 2))) {
                            steps.add(new WorkshopOrders.BuildStep(new BlockPos(x, y, z),
                                Blocks.f_50705_.m_49966_(), Items.f_42647_));
                        }
                    }
                }
            }
            // The door is appended after the roof, so it is placed last; only its lower half is a
            // step, and build adds the upper half.
            steps.add(new WorkshopOrders.BuildStep(new BlockPos(1, 1, 0),
                Blocks.f_50154_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH), Items.f_42342_));
            return encode("Склад 3×3", steps);
        }
        return encode("Дом 5×5", WorkshopOrders.HOUSE);
    }

    /**
     * Counts one of each step's material, keeping first-seen order of items.
     */
    static Map<Item, Integer> cost(List<WorkshopOrders.BuildStep> steps) {
        Map<Item, Integer> out = new java.util.LinkedHashMap<>();
        for (var s : steps) out.merge(s.material(), 1, Integer::sum);
        return out;
    }

    static void save(ServerPlayer player, BlockPos origin, CompoundTag plan) {
        // The plan is copied so adding origin and dimension does not change the caller's tag.
        CompoundTag saved = plan.m_6426_();
        saved.m_128356_("origin", origin.m_121878_());
        saved.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());
        net.minecraft.nbt.ListTag all = player.getPersistentData().m_128437_("rv_blueprints", 10);
        // Walking backwards lets removal by index leave earlier indexes valid; a blueprint with
        // the same origin and dimension is replaced rather than duplicated.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.m_128728_(i).m_128454_("origin") == origin.m_121878_()
                && all.m_128728_(i).m_128461_("dim").equals(saved.m_128461_("dim"))) {
                all.remove(i);
            }
        }
        // The oldest entries sit at the front, so trimming to five before appending keeps at most
        // six.
        while (all.size() >= 6) {
            all.remove(0);
        }
        all.add(saved);
        // Writing the list back is needed when the key was missing and the list is not yet in the
        // player data.
        player.getPersistentData().m_128365_("rv_blueprints", all);
    }

    /**
     * Returns null when no saved blueprint is in the player's dimension within 32 blocks of its
     * origin, when a target chunk is not loaded, or when nothing is missing.
     */
    static CompoundTag repair(ServerPlayer player) {
        net.minecraft.nbt.ListTag all = player.getPersistentData().m_128437_("rv_blueprints", 10);
        CompoundTag best = null;
        // Squared distance, so only origins under 32 blocks away qualify, and each closer match
        // replaces the previous best.
        double distance = 32.0 * 32.0;
        for (int i = 0; i < all.size(); i++) {
            CompoundTag saved = all.m_128728_(i);
            BlockPos origin = BlockPos.m_122022_(saved.m_128454_("origin"));
            double d = player.m_20238_(Vec3.m_82512_(origin));
            if (saved.m_128461_("dim").equals(player.m_9236_().m_46472_().m_135782_().toString())
                && d < distance) {
                best = saved.m_6426_();
                distance = d;
            }
        }
        if (best == null) {
            return null;
        }
        BlockPos origin = BlockPos.m_122022_(best.m_128454_("origin"));
        List<WorkshopOrders.BuildStep> missing = new ArrayList<>();
        for (WorkshopOrders.BuildStep step : decode(best)) {
            BlockPos target = origin.m_121955_(step.offset());
            if (!player.m_284548_().m_46805_(target)) {
                return null;
            }
            BlockState current = player.m_284548_().m_8055_(target);
            // Only air counts as missing; a position holding a different block is not repaired.
            if (current.m_60795_()) {
                missing.add(step);
            }
        }
        if (missing.isEmpty()) {
            return null;
        }
        // The result carries name and origin but no dimension, unlike saved entries.
        CompoundTag plan = encode(best.m_128461_("name"), missing);
        plan.m_128356_("origin", origin.m_121878_());
        return plan;
    }

    /**
     * Tries up to 96 spots: four horizontal directions, 1 to 3 blocks out, from 6 below to 1 above
     * the target.
     */
    static Vec3 approach(Meeseeks meeseeks, BlockPos target) {
        Level level = meeseeks.m_9236_();
        List<Vec3> options = new ArrayList<>();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int out = 1; out <= 3; out++) {
                BlockPos base = target.m_5484_(direction, out);
                for (int drop = -6; drop <= 1; drop++) {
                    BlockPos center = base.m_7918_(0, drop, 0);
                    // A spot needs a loaded chunk, a sturdy top face beneath, no collision at foot
                    // and head height and no fluid.
                    if (!level.m_46805_(center)
                        || !level.m_8055_(center.m_7495_()).m_60783_(level, center.m_7495_(), Direction.UP)
                        || !level.m_8055_(center).m_60812_(level, center).m_83281_()
                        || !level.m_8055_(center.m_7494_()).m_60812_(level, center.m_7494_()).m_83281_()
                        || !level.m_6425_(center).m_76178_()) {
                        continue;
                    }
                    Vec3 eye = Vec3.m_82539_(center).m_82520_(0.0, meeseeks.m_20192_(), 0.0);
                    // Squared 12 means the eye must be within about 3.46 blocks of the target's
                    // centre, with a clear ray or one that hits the target itself.
                    if (eye.m_82557_(Vec3.m_82512_(target)) <= 12.0) {
                        var hit = level.m_45547_(new net.minecraft.world.level.ClipContext(eye, Vec3.m_82512_(target),
                            net.minecraft.world.level.ClipContext.Block.COLLIDER,
                            net.minecraft.world.level.ClipContext.Fluid.NONE, meeseeks));
                        if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
                            || hit.m_82425_().equals(target)) {
                            options.add(Vec3.m_82539_(center));
                        }
                    }
                }
            }
        }
        // The nearest spot to the entity is tried first, and the first whose path reaches it wins;
        // null means none is reachable.
        options.sort(Comparator.comparingDouble(meeseeks::m_20238_));
        for (Vec3 option : options) {
            net.minecraft.world.level.pathfinder.Path path = meeseeks.m_21573_()
                .m_26524_(option.f_82479_, option.f_82480_, option.f_82481_, 0);
            if (path != null && path.m_77403_()) {
                return option;
            }
        }
        return null;
    }

    /**
     * Places at most one block per call, so it must be called repeatedly until complete() runs;
     * each early return leaves progress unchanged unless noted.
     */
    static void build(Meeseeks meeseeks, ServerPlayer owner, ServerLevel level) {
        if (!WorkshopTasks.grief(level, meeseeks)) {
            return;
        }
        List<WorkshopOrders.BuildStep> steps = plan(meeseeks);
        if (meeseeks.buildOrigin == null || steps.isEmpty()) {
            meeseeks.end("План недоступен.");
            return;
        }
        if (meeseeks.progress() >= steps.size()) {
            complete(meeseeks, owner);
            return;
        }
        WorkshopOrders.BuildStep step = steps.get(meeseeks.progress());
        BlockPos target = meeseeks.buildOrigin.m_121955_(step.offset());
        // 1600 is 40 squared, so the owner must stay within 40 blocks of the current target.
        if (owner.m_20238_(Vec3.m_82512_(target)) > 1600.0) {
            meeseeks.stage("Ожидание владельца рядом со стройкой");
            return;
        }
        if (!level.m_46805_(target) || !level.m_6857_().m_61937_(target) || !level.m_7966_(owner, target)) {
            meeseeks.end("Нет доступа к площадке.");
            return;
        }
        if (!level.m_8055_(target).m_60795_()) {
            // Only for task 9 does a block already matching the step count as done; otherwise any
            // non-air block stalls the build with its coordinates shown.
            if (meeseeks.task() == 9 && level.m_8055_(target).equals(step.state())) {
                meeseeks.m_20088_().m_135381_(Meeseeks.PROGRESS, meeseeks.progress() + 1);
            } else {
                meeseeks.stage("Препятствие: " + target.m_123344_());
            }
            return;
        }
        meeseeks.equip(new ItemStack(step.material()));
        meeseeks.m_21563_().m_24946_(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 0.5);
        // Beyond about 4.47 blocks from the eye the entity first walks toward a reachable approach
        // spot.
        if (meeseeks.m_146892_().m_82557_(Vec3.m_82512_(target)) > 20.0) {
            Vec3 standing = approach(meeseeks, target);
            if (standing == null) {
                meeseeks.stage("Нет пути к следующему блоку: " + target.m_123344_());
                return;
            }
            meeseeks.stage("Иду к рабочей точке");
            meeseeks.workAt = null; meeseeks.workStand = null; // the stand spot is chosen anew once near
            meeseeks.m_21573_().m_26519_(standing.f_82479_, standing.f_82480_, standing.f_82481_, 1.1);
            return;
        }
        // The stand spot is chosen once per target, cached in workAt, so the entity is not
        // re-routed every call.
        if (meeseeks.workAt == null || !meeseeks.workAt.equals(target)) {
            meeseeks.workAt = target;
            Vec3 standing = approach(meeseeks, target);
            // Movement starts only if the spot is more than about 1.58 blocks away; otherwise no
            // stand is set and placement proceeds.
            if (standing != null && meeseeks.m_20238_(standing) > 2.5) {
                meeseeks.workStand = BlockPos.m_274446_(standing);
                meeseeks.m_21573_().m_26519_(standing.f_82479_, standing.f_82480_, standing.f_82481_, 1.1);
            }
        }
        // The entity waits until within about 1.73 blocks of the chosen stand.
        if (meeseeks.workStand != null && meeseeks.m_20238_(Vec3.m_82539_(meeseeks.workStand)) > 3.0) {
            meeseeks.stage("Подхожу к месту установки");
            return;
        }
        meeseeks.workStand = null;
        // The owner must hold at least one of the material; when m_7500_ is true this check and
        // the later consumption are both skipped.
        if (!owner.m_7500_() && Expeditions.count(owner, step.material()) < 1) {
            meeseeks.stage("Нужно: " + new ItemStack(step.material()).m_41786_().getString());
            return;
        }
        // A living entity in the target block stops placement and sends the Meeseeks to a spot
        // beside it.
        if (!level.m_6249_(meeseeks, new net.minecraft.world.phys.AABB(target),
            entity -> entity instanceof net.minecraft.world.entity.LivingEntity && entity.m_6084_()).isEmpty()) {
            meeseeks.stage("Место занято существом");
            Vec3 neutral = approach(meeseeks, target);
            if (neutral != null) {
                meeseeks.m_21573_().m_26519_(neutral.f_82479_, neutral.f_82480_, neutral.f_82481_, 1.1);
            }
            return;
        }
        // A door step also needs the block above it to be air for the upper half.
        BlockPos upper = step.material() instanceof BlockItem item && item.m_40614_() instanceof DoorBlock
            ? target.m_7494_() : null;
        if (upper != null && !level.m_8055_(upper).m_60795_()) {
            meeseeks.stage("Над дверью препятствие");
            return;
        }
        // Snapshots are taken before setting blocks so a cancelled place event can restore what
        // was there.
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, target);
        BlockSnapshot top = upper == null ? null : BlockSnapshot.create(level.m_46472_(), level, upper);
        // flag 2: send the change to clients without neighbour updates
        level.m_7731_(target, step.state(), 2);
        if (top != null) {
            level.m_7731_(upper, step.state().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 2);
        }
        // Both halves are checked; a cancel on either undoes both.
        boolean cancelled = ForgeEventFactory.onBlockPlace(owner, snapshot, Direction.UP);
        if (top != null) {
            cancelled |= ForgeEventFactory.onBlockPlace(owner, top, Direction.UP);
        }
        if (cancelled) {
            if (top != null) {
                top.restore(true, false);
            }
            snapshot.restore(true, false);
            meeseeks.end("В этом месте строительство запрещено. Материал не потрачен.");
            return;
        }
        // Material is removed only after the events pass, so a refused placement costs nothing.
        if (!owner.m_7500_()) {
            Expeditions.consume(owner, step.material(), 1);
        }
        // Neighbour updates are sent only after the events pass, since the placement above skipped
        // them.
        level.m_6289_(target, step.state().m_60734_());
        if (top != null) {
            level.m_6289_(upper, step.state().m_60734_());
        }
        meeseeks.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
        level.m_46796_(2001, target, Block.m_49956_(step.state()));
        meeseeks.m_20088_().m_135381_(Meeseeks.PROGRESS, meeseeks.progress() + 1);
        meeseeks.stage(meeseeks.task() == 9 ? "Восстанавливаю постройку" : "Строю: " + steps.size() + " шагов");
        // Completing on the same call as the last block avoids one extra call that would only
        // reach the earlier progress check.
        if (meeseeks.progress() >= steps.size()) {
            complete(meeseeks, owner);
        }
    }

    static void complete(Meeseeks meeseeks, ServerPlayer owner) {
        // For task 4 the finished build is saved at its origin as a repairable blueprint, with an
        // empty plan tag saved as the house template.
        if (meeseeks.task() == 4) {
            save(owner, meeseeks.buildOrigin, meeseeks.planTag.m_128456_() ? template("house") : meeseeks.planTag);
        }
        meeseeks.finish(true);
    }
}
