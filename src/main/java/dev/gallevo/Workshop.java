/*
 * Registers the box block, its block entity, the helper entity type, the shrink gun and four
 * saucer service items, and hooks them to the mod event bus through init. Using the box on the
 * server sends the player a "box" State packet with the seconds left on their helper and, if one
 * exists, its UUID. A later summon call on the block entity checks the request, finds floor space
 * two blocks away, spawns the helper and charges its cost. Per-player helper state lives in the
 * rv_workshop compound read by both steps, and a 20-tick pulse on the block entity drives the
 * pressed state.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class Workshop {
    /**
     * Both deferred registers must be attached to the bus in init before the RegistryObjects below
     * can resolve.
     */
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS,"gallevo");
    static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES,"gallevo");
    public static final RegistryObject<Block> BOX =
            BLOCKS.register("meeseeks_box",Box::new);
    public static final RegistryObject<Item> BOX_ITEM =
            Gallevo.ITEMS.register("meeseeks_box",() -> new BlockItem(BOX.get(),new Item.Properties()));
    public static final RegistryObject<BlockEntityType<BoxEntity>> BOX_TILE =
            TILES.register("meeseeks_box",() -> BlockEntityType.Builder.m_155273_(BoxEntity::new,BOX.get()).m_58966_(null));
    public static final RegistryObject<EntityType<Meeseeks>> MEESEEKS =
            Gallevo.ENTITIES.register("meeseeks",() -> EntityType.Builder.m_20704_(Meeseeks::new,MobCategory.CREATURE)
                    .m_20699_(.55F,2F).m_20702_(64).m_20717_(3)
                    .m_20712_(Gallevo.id("meeseeks").toString()));
    public static final RegistryObject<Item> SHRINKER =
            Gallevo.ITEMS.register("shrink_gun",Shrinking.Gun::new);
    public static final RegistryObject<Item> REPAIR = item("saucer_repair_kit");
    public static final RegistryObject<Item> HULL = item("saucer_hull_module");
    public static final RegistryObject<Item> CAPACITOR = item("saucer_capacitor");
    public static final RegistryObject<Item> THRUSTERS = item("saucer_thruster_module");

    /**
     * The registry id is also the tooltip key suffix, so a new id needs a matching
     * "tooltip.gallevo.<id>" translation.
     */
    static RegistryObject<Item> item(String id) {return Gallevo.ITEMS.register(id,() -> new Equipment(id));}

    static class Equipment extends Item {
        final String key;

        /**
         * Service items stack to 16.
         */
        Equipment(String key) {super(new Item.Properties().m_41487_(16));this.key = key;}

        @Override
        public void m_7373_(ItemStack stack,Level level,List<Component> tips,TooltipFlag flag) {
            tips.add(Component.m_237115_("tooltip.gallevo." + key));
            tips.add(Component.m_237115_("tooltip.gallevo.saucer_service"));
        }
    }

    /**
     * Gets or creates the rv_workshop compound in the player's persistent data, so callers can
     * read keys such as helper_until without a null check; a missing long reads as 0, which counts
     * as "no helper".
     */
    static CompoundTag data(Player player) {
        CompoundTag root = player.getPersistentData();
        if(!root.m_128441_("rv_workshop")) root.m_128365_("rv_workshop",new CompoundTag());
        return root.m_128469_("rv_workshop");
    }

    /**
     * PortalFuel is initialised before this file's registers are attached; the attribute listener
     * supplies the helper's attributes, which the entity type needs before it can be spawned.
     */
    public static void init(IEventBus bus) {
        PortalFuel.init();BLOCKS.register(bus);TILES.register(bus);
        bus.addListener((EntityAttributeCreationEvent e) -> e.put(MEESEEKS.get(),Meeseeks.attributes().m_22265_()));
    }

    public static void creative(CreativeModeTab.Output output) {
        // Adds the eight listed items to the creative tab in this order.
        for(RegistryObject<Item> entry : List.<RegistryObject<Item>>
                of(PortalFuel.CAPSULE,PortalFuel.BENCH_ITEM,BOX_ITEM,SHRINKER,REPAIR,HULL,CAPACITOR,THRUSTERS))
            output.m_246326_(entry.get());
    }

    public static class Box extends BaseEntityBlock {
        /**
         * Besides the model, the pressed flag sets the light level: 9 while pressed, 2 otherwise.
         */
        public static final BooleanProperty PRESSED = BlockStateProperties.f_61360_;

        Box() {
            super(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56743_)
                    .m_60955_().m_60953_(s -> s.m_61143_(PRESSED) ? 9 : 2));
            // Placed boxes start unpressed.
            this.m_49959_(this.f_49792_.m_61090_().m_61124_(PRESSED,false));
        }

        @Override
        protected void m_7926_(StateDefinition.Builder<Block,BlockState> builder) {
            builder.m_61104_(PRESSED);
        }

        @Override
        public VoxelShape m_5940_(BlockState state,BlockGetter level,BlockPos pos,CollisionContext context) {
            // Coordinates are in sixteenths of a block: a centred box 11.85 - 4.15 = 7.7 units
            // wide and 7.755 high, used regardless of state.
            return Block.m_49796_(4.15D,0,4.15D,11.85D,7.755D,11.85D);
        }

        @Override
        public RenderShape m_7514_(BlockState state) {return RenderShape.MODEL;}
        @Override
        public BlockEntity m_142194_(BlockPos pos,BlockState state) {return new BoxEntity(pos,state);}

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level,BlockState state,BlockEntityType<T> type) {
            // The ticker runs only on the server side; client levels get no ticker, so the pulse
            // countdown and unpressing happen only there.
            return level.f_46443_ ? null : m_152132_(type,BOX_TILE.get(),
                    (world,pos,box,entity) -> BoxEntity.tick(world,pos,box,entity));
        }

        @Override
        public InteractionResult m_6227_(BlockState state,Level level,BlockPos pos,Player player,
                                     InteractionHand hand,BlockHitResult hit) {
            // Only a server player who is not busy with an expedition gets the screen data; the
            // interaction still reports success on both sides.
            if(player instanceof ServerPlayer sp && !Expeditions.busy(sp)) {
                // Example: 21 ticks left gives (21 + 19) / 20 = 2 seconds, and a helper that ended
                // 100 ticks ago gives (-100 + 19) / 20 = -4, clamped to 0.
                CompoundTag extra = new CompoundTag();
                // remaining helper time in seconds, rounded up
                extra.m_128405_("available",Math.max(0,(int)((
                        data(sp).m_128454_("helper_until") - sp.f_8924_.m_129783_().m_46467_() + 19L) / 20L)));
                Meeseeks own = WorkshopOrders.current(sp);
                if(own != null) extra.m_128362_("helper",own.m_20148_());
                WorkshopNetwork.send(sp,"box",pos,extra);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }

    public static class BoxEntity extends BlockEntity {
        /**
         * pulse counts the ticks the button stays pressed after a summon, from 20 down to 0, and
         * is saved with the block entity.
         */
        float buttonVisual;int pulse;

        public BoxEntity(BlockPos pos,BlockState state) {super(BOX_TILE.get(),pos,state);}

        boolean summon(ServerPlayer player,int task) {
            // Tasks must be in 0..12; a running pulse, a missing or client level, or a dead,
            // spectating or busy player rejects the summon with no message.
            if(task < 0 || task > 12 || pulse > 0 || f_58857_ == null || f_58857_.f_46443_ ||
                    !player.m_6084_() || player.m_5833_() || Expeditions.busy(player)) return false;
            CompoundTag data = data(player);long now = player.f_8924_.m_129783_().m_46467_();
            // helper_until blocks any new summon until that game time has passed.
            if(data.m_128454_("helper_until") > now) {
                Expeditions.message(player,"Сначала дождись завершения предыдущего Мисикса. Один помощник на игрока.");
                return false;
            }
            // Task 1 harvests crops, so it also needs mob griefing to be allowed for this player
            // and level.
            if(task == 1 && !ForgeEventFactory.getMobGriefingEvent(f_58857_,player)) {
                Expeditions.message(player,"Сбор урожая отключён правилами этого мира.");return false;
            }
            // Creative players skip the cost check and the later charge.
            if(!player.m_7500_() && Expeditions.count(player,Items.f_42451_) < 1) {
                Expeditions.message(player,"Для вызова нужна 1 красная пыль.");return false;
            }
            Vec3 at = null;
            // Tries each horizontal neighbour two blocks out and takes the first spot where a 0.6
            // by 1.95 box is free and the block below has a sturdy top face.
            for(Direction direction : Direction.Plane.HORIZONTAL) {
                Vec3 candidate = Vec3.m_82539_(f_58858_.m_5484_(direction,2));
                if(f_58857_.m_45772_(new AABB(candidate.f_82479_ - .3D,candidate.f_82480_,candidate.f_82481_ - .3D,
                        candidate.f_82479_ + .3D,candidate.f_82480_ + 1.95D,candidate.f_82481_ + .3D)) && f_58857_.m_8055_(BlockPos.m_274446_(candidate).m_7495_())
                        .m_60783_(f_58857_,BlockPos.m_274446_(candidate).m_7495_(),Direction.UP)) {
                    at = candidate;break;
                }
            }
            if(at == null) {
                Expeditions.message(player,"Рядом с боксом нужно свободное место с твёрдым полом.");return false;
            }
            // Entity creation can return null, in which case the summon fails before anything is
            // charged.
            Meeseeks helper = MEESEEKS.get().m_20615_(f_58857_);if(helper == null) return false;
            // The helper's lifetime is 12,000 ticks, which is 600 seconds by the same divide-by-20
            // used for the "available" value.
            helper.configure(player,task,now + 12_000L);
            helper.m_7678_(at.f_82479_,at.f_82480_,at.f_82481_,player.m_146908_() + 180F,0F);
            // The helper is added to the world before the cost is charged or helper_until is
            // written, so a failed spawn leaves the player's items and state unchanged.
            if(!f_58857_.m_7967_(helper)) return false;
            if(!player.m_7500_()) Expeditions.consume(player,Items.f_42451_,1);
            data.m_128362_("helper",helper.m_20148_());data.m_128356_("helper_until",now + 12_000L);
            // Starting the pulse also blocks further summons from this box for 20 ticks;
            // setChanged makes sure the pulse value is saved.
            pulse = 20;m_6596_();
            f_58857_.m_7731_(f_58858_,m_58900_().m_61124_(Box.PRESSED,true),3);
            ((ServerLevel)f_58857_).m_8767_(ParticleTypes.f_123796_,at.f_82479_,at.f_82480_ + .8D,at.f_82481_,24,.4D,.7D,.4D,.03D);
            f_58857_.m_5594_(null,f_58858_,SoundEvents.f_11736_,SoundSource.BLOCKS,.6F,1.7F);
            helper.say("Я Мисикс! Посмотри на меня! Задача принята.");
            return true;
        }

        static void tick(Level level,BlockPos pos,BlockState state,BoxEntity box) {
            // When the pulse reaches 0 the box unpresses; the else branch also clears a pressed
            // state left behind with no pulse, for example after loading.
            if(box.pulse > 0 && --box.pulse == 0) {
                level.m_7731_(pos,state.m_61124_(Box.PRESSED,false),3);box.m_6596_();
            }else if(box.pulse == 0 && state.m_61143_(Box.PRESSED))
                level.m_7731_(pos,state.m_61124_(Box.PRESSED,false),3);
        }

        @Override
        protected void m_183515_(CompoundTag tag) {super.m_183515_(tag);tag.m_128405_("pulse",pulse);}

        /**
         * The loaded pulse is clamped to 0..20, so bad save data cannot keep the box pressed for
         * long.
         */
        @Override
        public void m_142466_(CompoundTag tag) {super.m_142466_(tag);pulse = Math.min(20,Math.max(0,tag.m_128451_("pulse")));}
    }

    private Workshop() {}
}
