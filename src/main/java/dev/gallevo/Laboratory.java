/*
 * Adds a sample analyzer block that turns the player's collected items into expedition supplies
 * over a fixed countdown. The Analyzer block handles facing, shape and interaction, and it creates
 * a Station block entity that holds the job state. When a player uses the block, Station.open
 * sends the state to the player's client. start takes the recipe inputs from the player. The
 * server-side ticker counts remaining down, and when it reaches zero the output appears, which
 * collect then hands to the owner. If the block is removed, dropContents refunds the inputs of a
 * job still running or drops the finished output.
 */
package dev.gallevo;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class Laboratory {
    /**
     * A job lasts this many calls to Station.tick, and the same value caps remaining when the
     * block entity is loaded.
     */
    public static final int DURATION = 100;
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "gallevo");
    static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "gallevo");
    public static final RegistryObject<Block> BLOCK = BLOCKS.register("sample_analyzer", Analyzer::new);
    public static final RegistryObject<Item> ITEM = Gallevo.ITEMS.register("sample_analyzer", () -> new BlockItem(BLOCK.get(), new Item.Properties()));
    /**
     * The block entity type is valid only for the analyzer block and is given null for its data
     * fixer.
     */
    public static final RegistryObject<BlockEntityType<Station>> TILE = TILES.register("sample_analyzer", () -> BlockEntityType.Builder.m_155273_(Station::new, BLOCK.get()).m_58966_(null));

    private Laboratory() {
    }

    public static void init(final IEventBus bus) {
        BLOCKS.register(bus);
        TILES.register(bus);
    }

    /**
     * A new list is built on every call. start and open find recipes by their position in this
     * list, and tick and dropContents find them by their id, so reordering the list changes what a
     * client's index selects. Only "cells" yields 2 items; the others yield 1.
     */
    public static List<Formula> formulas() {
        return List.of(new Formula("cells", ExpeditionRegistry.CELL, 2, List.of(ingredient(ExpeditionRegistry.SAMPLE, 2), ingredient(() -> Items.f_42451_, 4), ingredient(() -> Items.f_42416_, 1))),
                new Formula("medic", ExpeditionRegistry.MEDIC, 1, List.of(ingredient(ExpeditionRegistry.SAMPLE, 4), ingredient(() -> Items.f_42417_, 2), ingredient(() -> Items.f_42451_, 4))),
                new Formula("stabilizer", ExpeditionRegistry.STABILIZER, 1, List.of(ingredient(ExpeditionRegistry.SAMPLE, 4), ingredient(() -> Items.f_42416_, 2), ingredient(() -> Items.f_42593_, 1))),
                new Formula("spring", ExpeditionRegistry.SPRING, 1, List.of(ingredient(ExpeditionRegistry.SAMPLE, 3), ingredient(() -> Items.f_42518_, 4), ingredient(() -> Items.f_42416_, 2))));
    }

    private static Ingredient ingredient(final Supplier<Item> item, final int count) {
        return new Ingredient(item, count);
    }

    public record Ingredient(Supplier<Item> item, int count) {
    }

    public record Formula(String id, Supplier<Item> result, int count, List<Ingredient> inputs) {
    }

    public static class Analyzer extends BaseEntityBlock {
        public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
        public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;
        /**
         * Three stacked boxes in block pixels: a full-width base 4 high, a 14×14 middle from 4 to
         * 12, and a 12×10 top from 12 to 16.
         */
        static final VoxelShape SHAPE = Shapes.m_83124_(Block.m_49796_(0, 0, 0, 16, 4, 16), Block.m_49796_(1, 4, 1, 15, 12, 15), Block.m_49796_(2, 12, 3, 14, 16, 13));

        Analyzer() {
            // The per-state function returns 8 while ACTIVE is true and 1 otherwise, so this value
            // changes whenever update flips ACTIVE.
            super(BlockBehaviour.Properties.m_284310_().m_60978_(3.5f).m_60918_(SoundType.f_56743_).m_60955_().m_60953_(s -> s.m_61143_(ACTIVE) ? 8 : 1));
            m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(ACTIVE, false));
        }

        protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(FACING, ACTIVE);
        }

        public BlockState m_5573_(final BlockPlaceContext context) {
            // The block faces the opposite of the direction given by the placement context.
            return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        }

        public BlockState m_6843_(final BlockState state, final Rotation rotation) {
            return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
        }

        public BlockState m_6943_(final BlockState state, final Mirror mirror) {
            return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
        }

        public RenderShape m_7514_(final BlockState state) {
            return RenderShape.MODEL;
        }

        public VoxelShape m_5940_(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
            return SHAPE;
        }

        public BlockEntity m_142194_(final BlockPos pos, final BlockState state) {
            return new Station(pos, state);
        }

        public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(final Level level, final BlockState state, final BlockEntityType<T> type) {
            // On the client the ticker is null, so the countdown and the output only ever happen
            // on the server.
            return level.f_46443_ ? null : BaseEntityBlock.m_152132_(type, TILE.get(), (lvl, pos, st, blockEntity) -> Station.tick(lvl, pos, st, (Station) blockEntity));
        }

        public InteractionResult m_6227_(final BlockState state, final Level level, final BlockPos pos, final Player player, final InteractionHand hand, final BlockHitResult hit) {
            // The block opens only for a server player, only when a Station is present, and only
            // when Expeditions.busy is false for that player.
            if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof Station station && !Expeditions.busy(serverPlayer))
                station.open(serverPlayer);
            return InteractionResult.m_19078_(level.f_46443_);
        }

        @Override
        public void m_6810_(final BlockState oldState, final Level level, final BlockPos pos, final BlockState newState, final boolean moving) {
            // Contents are dropped only when the block itself is replaced. When update switches
            // ACTIVE, the state changes but the block stays the same, so a running job is not
            // refunded.
            if (!oldState.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof Station station) station.dropContents();
            super.m_6810_(oldState, level, pos, newState, moving);
        }
    }

    public static class Station extends BlockEntity {
        /**
         * remaining is the number of ticks left, and 0 means no job is running. formula stores the
         * recipe id, owner is the player who started the job, and output is the finished stack
         * waiting to be collected.
         */
        int remaining;
        String formula = "";
        UUID owner;
        ItemStack output = ItemStack.f_41583_;

        public Station(final BlockPos pos, final BlockState state) {
            super(TILE.get(), pos, state);
        }

        /**
         * The check fails on the first short input. For example, "medic" with only 3 samples fails
         * on its first entry, which needs 4.
         */
        static boolean hasInputs(final ServerPlayer player, final Formula recipe) {
            for (final var input : recipe.inputs())
                if (Expeditions.count(player, input.item().get()) < input.count()) return false;
            return true;
        }

        boolean start(final ServerPlayer player, final int index) {
            // A new job is refused while one is running, while an output is still waiting to be
            // collected, or when the index falls outside the formulas list.
            if (f_58857_ == null || f_58857_.f_46443_ || remaining > 0 || !output.m_41619_() || index < 0 || index >= formulas().size()) return false;
            final var recipe = formulas().get(index);
            if (!hasInputs(player, recipe)) {
                Expeditions.message(player, "Не хватает компонентов. Рецепт показан в анализаторе.");
                return false;
            }
            // Inputs are consumed only after hasInputs has passed for all of them, so the player
            // never loses part of a recipe without the job starting.
            for (final var input : recipe.inputs()) Expeditions.consume(player, input.item().get(), input.count());
            formula = recipe.id();
            owner = player.m_20148_();
            remaining = DURATION;
            update();
            return true;
        }

        boolean collect(final ServerPlayer player) {
            // && binds tighter than ||, so a finished output is blocked only when an owner is set,
            // the caller is someone else, and the caller lacks permission level 2.
            if (remaining > 0 || output.m_41619_() || owner != null && !owner.equals(player.m_20148_()) && !player.m_20310_(2)) return false;
            // The station is cleared and synced before the stack is handed over. If the player's
            // inventory cannot take the stack, it is dropped at the player instead.
            final var stack = output.m_41777_();
            output = ItemStack.f_41583_;
            owner = null;
            formula = "";
            update();
            if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
            return true;
        }

        void open(final ServerPlayer player) {
            open(player, false);
        }

        void open(final ServerPlayer player, final boolean refresh) {
            final var data = new CompoundTag();
            data.m_128405_("remaining", remaining);
            data.m_128359_("formula", formula);
            data.m_128379_("ready", !output.m_41619_());
            // This owned flag uses the same rule as collect, so the client can tell in advance
            // whether collecting will succeed.
            data.m_128379_("owned", owner == null || owner.equals(player.m_20148_()) || player.m_20310_(2));
            if (!output.m_41619_()) data.m_128365_("output", output.m_41739_(new CompoundTag()));
            // The can list has one entry per recipe, in the same order as formulas(), so the
            // client matches them by index.
            final var can = new ListTag();
            for (final var recipe : formulas()) {
                final var tag = new CompoundTag();
                tag.m_128379_("can", hasInputs(player, recipe));
                can.add(tag);
            }
            data.m_128365_("can", can);
            // The refresh flag only chooses the message name. The first open sends "laboratory",
            // and later refreshes send "lab_update".
            AdditionNetwork.send(player, refresh ? "lab_update" : "laboratory", f_58858_, data);
        }

        static void tick(final Level level, final BlockPos pos, final BlockState state, final Station station) {
            if (station.remaining <= 0) return;
            // For example, when start sets remaining to 100, the hundredth tick brings it to zero
            // and produces the output. If the stored id matches no recipe, the job ends without
            // any output.
            if (--station.remaining == 0) {
                final var recipe = formulas().stream().filter(candidate -> candidate.id().equals(station.formula)).findFirst().orElse(null);
                if (recipe != null) station.output = new ItemStack(recipe.result().get(), recipe.count());
                station.update();
                level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.55f, 1.2f);
            } else station.m_6596_();
        }

        void update() {
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                final var active = remaining > 0;
                // The block state is rewritten only when ACTIVE actually differs, and the removal
                // hook relies on this rewrite keeping the same block.
                if (m_58900_().m_61143_(Analyzer.ACTIVE) != active)
                    f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(Analyzer.ACTIVE, active), 3);
                // This sends the block update that makes clients request the update tag, which
                // carries the new remaining, formula and output.
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }

        void dropContents() {
            if (f_58857_ == null || f_58857_.f_46443_) return;
            // The inputs of a running job were already taken in start, so the full recipe is
            // refunded. A finished job drops its output instead.
            if (remaining > 0) {
                for (final var recipe : formulas())
                    if (recipe.id().equals(formula))
                        for (final var input : recipe.inputs())
                            Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, new ItemStack(input.item().get(), input.count()));
            } else if (!output.m_41619_())
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, output.m_41777_());
            // The state is reset even on paths that dropped nothing, so the same contents cannot
            // be dropped a second time.
            remaining = 0;
            output = ItemStack.f_41583_;
            formula = "";
            owner = null;
            m_6596_();
        }

        @Override
        protected void m_183515_(final CompoundTag nbt) {
            super.m_183515_(nbt);
            nbt.m_128405_("remaining", remaining);
            nbt.m_128359_("formula", formula);
            if (owner != null) nbt.m_128362_("owner", owner);
            // output is always written, even when it is empty, so load always finds an "output"
            // tag to read.
            nbt.m_128365_("output", output.m_41739_(new CompoundTag()));
        }

        @Override
        public void m_142466_(final CompoundTag nbt) {
            super.m_142466_(nbt);
            // remaining is clamped to 0 through DURATION, so a saved value out of range cannot
            // leave a job that never finishes or a negative count.
            remaining = Math.max(0, Math.min(DURATION, nbt.m_128451_("remaining")));
            formula = nbt.m_128461_("formula");
            // owner is read only when the tag is present. Otherwise it stays null, which means
            // anyone can collect.
            owner = nbt.m_128403_("owner") ? nbt.m_128342_("owner") : null;
            output = ItemStack.m_41712_(nbt.m_128469_("output"));
        }

        public CompoundTag m_5995_() {
            // The update tag is the full saved data, so clients receive remaining, formula, owner
            // and output.
            return m_187482_();
        }

        public ClientboundBlockEntityDataPacket getUpdatePacket() {
            return ClientboundBlockEntityDataPacket.m_195640_(this);
        }

        public Packet m_58483_() {
            return getUpdatePacket();
        }
    }
}
