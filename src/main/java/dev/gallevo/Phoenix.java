/*
 * Adds a clone capsule block that brings a player back after death, together with its item and
 * block entity. A player binds a capsule (action 1), which saves its dimension and position under
 * "rv_phoenix" in the player's persistent data. The player then pays for a charge (action 2), and
 * server ticks raise progress to 400 and set ready. On respawn, restore reads that link, checks
 * that the capsule is owned and ready, and looks for a safe spot next to it. It then uses up the
 * charge and moves the player there. The clone handler copies the link onto the new player entity,
 * so it survives death.
 */
package dev.gallevo;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** Clone Capsule, player-owned. */
@Mod.EventBusSubscriber(modid = "gallevo")
public final class Phoenix {
    /**
     * ITEM and TILE call BLOCK.get() only inside their suppliers, so they look up the block after
     * it is registered instead of while these static fields are set up.
     */
    static final RegistryObject<Block> BLOCK = Workshop.BLOCKS.register("clone_capsule", Capsule::new);
    static final RegistryObject<Item> ITEM = Gallevo.ITEMS.register("clone_capsule",
            () -> new BlockItem(BLOCK.get(), new Item.Properties().m_41487_(1)));
    static final RegistryObject<BlockEntityType<Body>> TILE = Workshop.TILES.register("clone_capsule",
            () -> BlockEntityType.Builder.m_155273_(Body::new, BLOCK.get()).m_58966_(null));

    /**
     * The bus parameter is not used; only the Blueprints and HelperVoice setup runs.
     */
    static void init(IEventBus bus) {
        Blueprints.init();
        HelperVoice.init();
    }

    /**
     * Puts two entries into the given creative tab output: the capsule item and the Blueprints
     * recorder.
     */
    static void creative(CreativeModeTab.Output output) {
        output.m_246326_(ITEM.get());
        output.m_246326_(Blueprints.RECORDER.get());
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Each of these four keys is copied from the old entity's persistent data only when
        // present. Without "rv_phoenix" on the new entity, restore finds no "pos" and returns
        // false.
        for (String key : List.of("rv_phoenix", "rv_blueprints", "rv_federation", "rv_workshop")) {
            if (event.getOriginal().getPersistentData().m_128441_(key)) {
                event.getEntity().getPersistentData().m_128365_(key, event.getOriginal().getPersistentData().m_128423_(key).m_6426_());
            }
        }
    }

    /**
     * Returns true only when every check passes: a stored pos, a dimension that TravelSystem.level
     * resolves, a position accepted by the level check, a Body there owned by this player and
     * ready, and a safe spot. Any failure returns false and leaves the player at the normal
     * respawn point.
     */
    static boolean restore(ServerPlayer player) {
        CompoundTag data = player.getPersistentData().m_128469_("rv_phoenix");
        if (!data.m_128441_("pos")) {
            return false;
        }
        // "dim" holds the dimension key string that action 1 wrote, and "pos" holds the packed
        // long from the same place.
        ServerLevel level = TravelSystem.level(player.f_8924_, data.m_128461_("dim"));
        if (level == null) {
            return false;
        }
        BlockPos pos = BlockPos.m_122022_(data.m_128454_("pos"));
        if (!level.m_6857_().m_61937_(pos)) {
            return false;
        }
        level.m_46745_(pos);
        // A stale link is rejected here: the block may have been replaced, or unbound by action 3,
        // or the capsule may still be charging.
        if (!(level.m_7702_(pos) instanceof Body body) || !body.owned(player) || !body.ready) {
            return false;
        }
        Vec3 safe = null;
        // Tries the horizontal directions in Direction.Plane.HORIZONTAL order, two blocks out from
        // the capsule, and keeps the first non-null result. For a capsule at (10, 64, 10), the
        // first candidate for north is built from (10, 64, 8).
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            safe = TravelSystem.safe(level, Vec3.m_82539_(pos.m_5484_(dir, 2)), false);
            if (safe != null) {
                break;
            }
        }
        if (safe == null) {
            return false;
        }
        // Using up the charge means a new action 2 payment is needed before the next restore.
        // Setting door to 80 starts the countdown that tick syncs to clients.
        body.ready = false;
        body.progress = 0;
        body.door = 80;
        body.m_6596_();
        body.sync();
        player.m_8127_();
        GravityBridge.reset(player);
        player.m_8999_(level, safe.f_82479_, safe.f_82480_, safe.f_82481_, player.m_146908_(), 0.0F);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        Expeditions.message(player, "Проект «Феникс»: тело активировано. Вещи обрабатываются обычными правилами смерти.");
        return true;
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawns after leaving the End and players that are not ServerPlayer are skipped. The
        // restore is handed to player.f_8924_.execute, and its boolean result is ignored.
        if (event.isEndConquered() || !(event.getEntity() instanceof ServerPlayer player)) return;
        player.f_8924_.execute(() -> restore(player));
    }

    static class Capsule extends BaseEntityBlock {
        /**
         * The only state property. The constructor sets its default to NORTH, and rotate and
         * mirror remap it.
         */
        static final DirectionProperty FACING = BlockStateProperties.f_61374_;

        Capsule() {
            super(BlockBehaviour.Properties.m_284310_().m_60978_(4.0F).m_60955_().m_60953_((s) -> 6).m_60918_(SoundType.f_56743_));
            m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
        }

        protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
            builder.m_61104_(new Property[]{FACING});
        }

        public BlockState m_6843_(BlockState state, Rotation rotation) {
            return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
        }

        public BlockState m_6943_(BlockState state, Mirror mirror) {
            return state.m_60717_(mirror.m_54846_((Direction) state.m_61143_(FACING)));
        }

        public RenderShape m_7514_(BlockState state) {
            return RenderShape.MODEL;
        }

        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // The box spans 1 to 15 on x and z, but 0 to 30 on y, so it reaches into the space
            // above the block. This is why placement and charging both check the block above.
            return Block.m_49796_(1.0, 0.0, 1.0, 15.0, 30.0, 15.0);
        }

        public BlockState m_5573_(BlockPlaceContext context) {
            // Returns null, which refuses placement, unless the position is more than 2 below the
            // level's limit and the block above passes the check. The facing comes from the
            // context's direction.
            return context.m_8083_().m_123342_() < context.m_43725_().m_151558_() - 2 && context.m_43725_().m_8055_(context.m_8083_().m_7494_()).m_60795_() ? this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()) : null;
        }

        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            return new Body(pos, state);
        }

        public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
            // Gives no ticker when level.f_46443_ is set. Otherwise it gives one only for the TILE
            // type and sends each tick to Body.tick.
            return level.f_46443_ ? null : (BlockEntityTicker<T>) m_152132_(type, (BlockEntityType<Body>) TILE.get(), (given0, given1, given2, given3) -> Body.tick(given0, given1, given2, (Body) given3));
        }

        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
            if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof Body body) {
                // Action 0 changes nothing and only sends the status packet to this player.
                body.action(serverPlayer, 0);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    static class Body extends BlockEntity {
        /**
         * Each capsule has at most one owner. role and profile copy the owner's "rv_role" and
         * profile data. progress runs from 0 to 400, and door counts down from 80 to 0.
         */
        UUID owner;
        String role = "off";
        CompoundTag profile = new CompoundTag();
        int progress;
        boolean ready;
        boolean charging;
        int door;

        Body(BlockPos pos, BlockState state) {
            super(TILE.get(), pos, state);
        }

        boolean owned(ServerPlayer player) {
            return this.owner != null && this.owner.equals(player.m_20148_());
        }

        void action(ServerPlayer player, int action) {
            // These guards apply to every action code, including the status reply, so a player who
            // fails one gets no packet at all.
            if (this.f_58857_ == null || player.m_20238_(Vec3.m_82512_(this.f_58858_)) > 64.0 || !player.m_6084_() || player.m_5833_() || Expeditions.busy(player)) {
                return;
            }
            if (action == 1) {
                // The current owner may bind again. This refreshes role, profile and the link, but
                // another player is refused.
                if (this.owner != null && !owned(player)) {
                    Expeditions.message(player, "Капсула привязана к другому владельцу.");
                    return;
                }
                this.owner = player.m_20148_();
                this.role = player.getPersistentData().m_128461_("rv_role");
                this.profile = NbtUtils.m_129230_(new CompoundTag(), player.m_36316_());
                sync();
                CompoundTag n = new CompoundTag();
                n.m_128359_("dim", this.f_58857_.m_46472_().m_135782_().toString());
                n.m_128356_("pos", this.f_58858_.m_121878_());
                // Overwrites any earlier link, so a player is linked to one capsule at a time. An
                // older capsule still keeps this owner until action 3.
                player.getPersistentData().m_128365_("rv_phoenix", n);
                m_6596_();
            }
            if (action == 2) {
                if (!owned(player)) {
                    return;
                }
                if (ready || charging) {
                    Expeditions.message(player, "Тело уже готовится или готово.");
                    return;
                }
                // Unless player.m_7500_() is true, the player needs at least 2 CELL and 1 SAMPLE.
                // Both counts are checked before anything is consumed, so a failed check takes
                // nothing.
                if (!player.m_7500_() && (Expeditions.count(player, ExpeditionRegistry.CELL.get()) < 2 || Expeditions.count(player, ExpeditionRegistry.SAMPLE.get()) < 1)) {
                    Expeditions.message(player, "Нужны 2 энергоячейки и 1 образец мутации.");
                    return;
                }
                if (!player.m_7500_()) {
                    Expeditions.consume(player, ExpeditionRegistry.CELL.get(), 2);
                    Expeditions.consume(player, ExpeditionRegistry.SAMPLE.get(), 1);
                }
                this.charging = true;
                this.progress = 0;
                m_6596_();
                sync();
            }
            if (action == 3 && owned(player)) {
                this.owner = null;
                this.charging = false;
                this.ready = false;
                this.progress = 0;
                CompoundTag link = player.getPersistentData().m_128469_("rv_phoenix");
                // Removes the player's link only when it points at this exact position and
                // dimension, so unbinding an old capsule keeps the link to a newer one. Role and
                // profile stay as they were.
                if (link.m_128454_("pos") == this.f_58858_.m_121878_() && link.m_128461_("dim").equals(this.f_58857_.m_46472_().m_135782_().toString())) {
                    player.getPersistentData().m_128473_("rv_phoenix");
                }
                m_6596_();
                sync();
            }
            // The reply reflects state after the action ran. "refresh" is true only for action
            // code 5, and codes not handled above only report.
            CompoundTag n = new CompoundTag();
            n.m_128379_("refresh", action == 5);
            n.m_128379_("owner", owned(player));
            n.m_128379_("occupied", this.owner != null);
            n.m_128379_("ready", this.ready);
            n.m_128405_("progress", this.progress);
            n.m_128379_("charging", this.charging);
            WorkshopNetwork.send(player, "capsule", this.f_58858_, n);
        }

        void sync() {
            if (this.f_58857_ != null) {
                // Passes the same state as both old and new with flag 3, to push the block
                // entity's data out without changing the block.
                this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
            }
        }

        static void tick(Level level, BlockPos pos, BlockState state, Body body) {
            // Once every 20 game ticks, if the owner is online, role and profile are refreshed
            // when the profile is empty or the role has changed.
            if (level.m_46467_() % 20L == 0L && body.owner != null && level instanceof ServerLevel serverLevel) {
                ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(body.owner);
                if (player != null) {
                    String role = player.getPersistentData().m_128461_("rv_role");
                    if (body.profile.m_128456_() || !role.equals(body.role)) {
                        body.role = role;
                        body.profile = NbtUtils.m_129230_(new CompoundTag(), player.m_36316_());
                        body.m_6596_();
                        body.sync();
                    }
                }
            }
            // Decrements before the test. Starting from 80, it syncs at 70, 60 and so on down to
            // 0, which is eight syncs, and it stops once door reaches 0.
            if (body.door > 0 && --body.door % 10 == 0) {
                body.sync();
            }
            if (body.charging) {
                // Charging pauses, without losing progress, while the block above fails the check.
                if (!level.m_8055_(pos.m_7494_()).m_60795_()) {
                    return;
                }
                // One step per server tick, so a full charge takes 400 ticks. The value is capped
                // at 400 and the sound plays once, when charging turns off.
                if (++body.progress >= 400) {
                    body.progress = 400;
                    body.ready = true;
                    body.charging = false;
                    level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 0.6F, 1.0F);
                }
                // Saves and syncs every 20 steps, including the final step at 400, rather than on
                // every tick.
                if (body.progress % 20 == 0) {
                    body.m_6596_();
                    body.sync();
                }
            }
        }

        @Override
        protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            // The owner is written only when set, so load can tell an unbound capsule by the
            // missing key.
            if (this.owner != null) {
                tag.m_128362_("owner", this.owner);
            }
            tag.m_128359_("role", this.role);
            tag.m_128365_("profile", this.profile.m_6426_());
            tag.m_128405_("progress", this.progress);
            tag.m_128379_("ready", this.ready);
            tag.m_128379_("charging", this.charging);
            tag.m_128405_("door", this.door);
        }

        @Override
        public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            this.owner = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
            this.role = tag.m_128461_("role");
            this.profile = tag.m_128469_("profile");
            // Progress and door are clamped to the same ranges that tick uses, so out-of-range
            // saved values cannot break the countdown or the ready threshold.
            this.progress = Math.max(0, Math.min(400, tag.m_128451_("progress")));
            this.ready = tag.m_128471_("ready");
            this.charging = tag.m_128471_("charging");
            this.door = Math.max(0, Math.min(80, tag.m_128451_("door")));
        }

        public CompoundTag m_5995_() {
            // Clients receive the same data that this.m_187482_() builds, which includes owner,
            // profile and progress, through the packet that getUpdatePacket creates.
            return this.m_187482_();
        }

        public ClientboundBlockEntityDataPacket getUpdatePacket() {
            return ClientboundBlockEntityDataPacket.m_195640_(this);
        }
        /**
         * Gives the vanilla packet method the same packet as getUpdatePacket.
         */
        public net.minecraft.network.protocol.Packet m_58483_() { return (net.minecraft.network.protocol.Packet) getUpdatePacket(); }
    }
}
