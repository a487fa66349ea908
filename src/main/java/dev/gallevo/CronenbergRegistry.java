/*
 * Registers three monster entity types that share the CronenbergBeast class and differ in id and
 * size, a spawn egg for each, and an "abandoned_terminal" block with its item and block entity
 * type. Entity types and items go into Gallevo's registers. Blocks and block entity types go into
 * this class's own deferred registers, which only take effect once init attaches them to the mod
 * bus. Two mod-bus handlers then give each type an attribute set from HabitatRegistry.stats and a
 * spawn placement rule. When a server player uses the terminal block, it hands that player to
 * CronenbergJourney.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gallevo", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CronenbergRegistry {
    private CronenbergRegistry() {}

    /**
     * These two registers are separate from Gallevo's, so nothing registered through them reaches
     * the game unless init is called with the mod bus.
     */
    static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "gallevo");
    static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "gallevo");

    /**
     * The supplier runs at registration time and always uses CronenbergBeast::new in the monster
     * category, so the returned types differ only by id and by the width and height pair.
     */
    static RegistryObject<EntityType<CronenbergBeast>> type(String id, float width, float height) {
        return Gallevo.ENTITIES.register(id, () -> EntityType.Builder.<CronenbergBeast>m_20704_(CronenbergBeast::new, MobCategory.MONSTER)
                .m_20699_(width, height).m_20702_(48).m_20712_(Gallevo.id(id).toString()));
    }

    /**
     * A watcher is tall and narrow (1.0 by 3.15), a crawler wide and low (1.95 by 1.1), and a maw
     * sits between them.
     */
    public static final RegistryObject<EntityType<CronenbergBeast>> WATCHER = type("cronenberg_watcher", 1.0F, 3.15F);
    public static final RegistryObject<EntityType<CronenbergBeast>> CRAWLER = type("cronenberg_crawler", 1.95F, 1.1F);
    public static final RegistryObject<EntityType<CronenbergBeast>> MAW = type("cronenberg_maw", 1.55F, 2.15F);

    /**
     * The id gains a suffix, so "cronenberg_maw" becomes "cronenberg_maw_spawn_egg". The first
     * colour varies per creature, while 0xA9C171 is shared by all three eggs. The RegistryObject
     * itself is passed, so the entity type is not resolved while the egg is built.
     */
    static RegistryObject<Item> egg(String id, RegistryObject<EntityType<CronenbergBeast>> entityType, int rgb) {
        return Gallevo.ITEMS.register(id + "_spawn_egg",
                () -> new ForgeSpawnEggItem(entityType, rgb, 0xA9C171, new Item.Properties()));
    }

    public static final RegistryObject<Item> WATCHER_EGG = egg("cronenberg_watcher", WATCHER, 0xD58D85);
    public static final RegistryObject<Item> CRAWLER_EGG = egg("cronenberg_crawler", CRAWLER, 0xB76575);
    public static final RegistryObject<Item> MAW_EGG = egg("cronenberg_maw", MAW, 0xE7B09B);

    public static final RegistryObject<Block> TERMINAL = BLOCKS.register("abandoned_terminal", TerminalBlock::new);
    /**
     * TERMINAL.get() runs inside the supplier and so depends on the block registry being filled
     * before items, as Forge orders it.
     */
    public static final RegistryObject<Item> TERMINAL_ITEM = Gallevo.ITEMS.register("abandoned_terminal",
            () -> new BlockItem(TERMINAL.get(), new Item.Properties()));
    public static final RegistryObject<BlockEntityType<Terminal>> TILE = TILES.register("abandoned_terminal",
            () -> BlockEntityType.Builder.m_155273_(Terminal::new, TERMINAL.get()).m_58966_(null));

    /**
     * Must run during mod construction with the mod event bus. Without it, TERMINAL and TILE never
     * resolve and their get() calls fail.
     */
    public static void init(IEventBus bus) {
        BLOCKS.register(bus);
        TILES.register(bus);
        CronenbergDistrict.init();
    }

    /**
     * Adds the three eggs and then the terminal item in that order; each get() needs registration
     * to have finished.
     */
    public static void creative(CreativeModeTab.Output out) {
        for (RegistryObject<Item> i : List.of(WATCHER_EGG, CRAWLER_EGG, MAW_EGG, TERMINAL_ITEM)) out.m_246326_(i.get());
    }

    /**
     * The three numbers differ per type: the maw gets 52.0, 0.20 and 7.0 against the watcher's
     * 32.0, 0.28 and 5.0. What each one means is decided inside HabitatRegistry.stats.
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(WATCHER.get(), HabitatRegistry.stats(32.0, 0.28, 5.0).m_22265_());
        event.put(CRAWLER.get(), HabitatRegistry.stats(38.0, 0.23, 4.0).m_22265_());
        event.put(MAW.get(), HabitatRegistry.stats(52.0, 0.20, 7.0).m_22265_());
    }

    /**
     * REPLACE overrides any placement registered elsewhere for these types. All three spawn on the
     * ground, measured by the heightmap that skips leaves, and each spawn is gated by
     * CronenbergBeast.canSpawn.
     */
    @SubscribeEvent
    public static void placement(SpawnPlacementRegisterEvent event) {
        for (RegistryObject<EntityType<CronenbergBeast>> entityType : List.of(WATCHER, CRAWLER, MAW)) {
            event.register(entityType.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    CronenbergBeast::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
    }

    /**
     * The fields are package-private, so other classes in the package read and set a terminal's
     * generated flag, kind and district directly.
     */
    public static class Terminal extends BlockEntity {
        boolean generated;
        int kind;
        long district;

        public Terminal(BlockPos pos, BlockState state) { super(TILE.get(), pos, state); }

        @Override
        protected void m_183515_(CompoundTag tag) {
            super.m_183515_(tag);
            tag.m_128379_("generated", generated);
            tag.m_128405_("kind", kind);
            tag.m_128356_("district", district);
        }

        @Override
        public void m_142466_(CompoundTag tag) {
            super.m_142466_(tag);
            generated = tag.m_128471_("generated");
            // Clamping keeps kind within 0..2, so a stored 5 loads as 2, and a tag without the key
            // loads as 0.
            kind = Mth.m_14045_(tag.m_128451_("kind"), 0, 2);
            district = tag.m_128454_("district");
        }
    }

    public static class TerminalBlock extends BaseEntityBlock {
        TerminalBlock() {
            // The lambda returns 5 for every block state, so the value does not vary with state.
            super(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(3.5F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60953_(state -> 5));
        }

        /**
         * Returning MODEL draws the block's normal model; BaseEntityBlock's default would leave
         * the block unrendered.
         */
        public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
        public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new Terminal(pos, state); }

        public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hitResult) {
            // Only a server-side player triggers anything. The visit is recorded before the
            // journey opens, so the opened view already includes this terminal.
            if (player instanceof ServerPlayer sp) {
                CronenbergJourney.visit(sp, pos);
                CronenbergJourney.open(sp);
            }
            // The result depends on f_46443_, the client-side flag, so client and server report
            // different outcomes for the same click.
            return InteractionResult.m_19078_(level.f_46443_);
        }
    }
}
