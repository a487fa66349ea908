/*
 * Adds the content of two custom dimensions: amber and crystal blocks with their items, a
 * stabilizing focus item, a skimmer mob type, and two world-generation features that raise
 * floating amber islands and scatter crystal and frond columns. A saved map keyed by 512-block
 * region lets `landing` build one pad per region and return the stored spot afterwards. A
 * server-side player tick handler, running every 10 ticks, toggles a gravity modifier in
 * low-gravity bands of "beyond_reach", knocks sprinting players back near crystals in
 * "beyond_garden", and spawns skimmers near players. Holding the focus in either hand cancels the
 * drift, the knockback and frond breaking.
 */
package dev.gallevo;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class BeyondWorlds {
    private BeyondWorlds() {}
    /**
     * Empty on purpose: calling it forces this class to load, which runs the static initializers
     * below and so queues every register call before the registries fire.
     */
    public static void init() {}

    /**
     * The constant lambda gives every amberstone state the same light value, 4; the crystal below
     * uses 11.
     */
    public static final RegistryObject<Block> AMBER = Workshop.BLOCKS.register("amberstone", () -> new Block(BlockBehaviour.Properties.m_284310_().m_60978_(2.5f).m_60918_(SoundType.f_154660_).m_60953_(state -> 4)));
    public static final RegistryObject<Block> CRYSTAL = Workshop.BLOCKS.register("resonant_crystal", () -> new Crystal(BlockBehaviour.Properties.m_284310_().m_60978_(1.8f).m_60918_(SoundType.f_154654_).m_60953_(state -> 11).m_60955_()));
    /**
     * Frond::new fits the supplier because Frond's no-argument constructor builds its own
     * properties.
     */
    public static final RegistryObject<Block> FROND = Workshop.BLOCKS.register("glass_frond", Frond::new);
    public static final RegistryObject<Item> AMBER_ITEM = Gallevo.ITEMS.register("amberstone", () -> new BlockItem(AMBER.get(), new Item.Properties()));
    public static final RegistryObject<Item> CRYSTAL_ITEM = Gallevo.ITEMS.register("resonant_crystal", () -> new BlockItem(CRYSTAL.get(), new Item.Properties()));
    public static final RegistryObject<Item> FROND_ITEM = Gallevo.ITEMS.register("glass_frond", () -> new BlockItem(FROND.get(), new Item.Properties()));
    public static final RegistryObject<Item> AMBER_SHARD = Gallevo.ITEMS.register("amber_shard", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RESONANCE = Gallevo.ITEMS.register("resonance_shard", () -> new Item(new Item.Properties()));
    /**
     * The focus stacks to one and shows as rare; stabilized() only checks that the held stack is
     * this item.
     */
    public static final RegistryObject<Item> FOCUS = Gallevo.ITEMS.register("phase_focus", () -> new Focus(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    /**
     * Skimmers are ambient mobs with a 0.85 by 0.65 hitbox, spawned by playerTick rather than by
     * biome spawn lists.
     */
    public static final RegistryObject<EntityType<BeyondSkimmer>> SKIMMER = Gallevo.ENTITIES.register("amber_skimmer", () -> EntityType.Builder.m_20704_(BeyondSkimmer::new, MobCategory.AMBIENT).m_20699_(0.85f, 0.65f).m_20702_(48).m_20712_(Gallevo.id("amber_skimmer").toString()));
    /**
     * A fixed UUID lets playerTick find the gravity modifier again on later ticks, and after a
     * reload, to test for it or remove it.
     */
    static final UUID GRAVITY = UUID.fromString("0d5b714c-1532-45b5-9982-a5c9a6a08e61");

    /**
     * True when the focus is in either the main hand or the off hand; no other inventory slot
     * counts.
     */
    public static boolean stabilized(Player player) { return player.m_21205_().m_150930_(FOCUS.get()) || player.m_21206_().m_150930_(FOCUS.get()); }
    // Within 48 blocks of the claimed "curve_echo" origin (squared distance 2304)
    static boolean calmPlot(ServerPlayer player) { CompoundTag quest = StoryChapters.quest(player, "curve_echo"); return quest.m_128471_("claimed") && quest.m_128461_("choice").equals("a") && quest.m_128441_("origin") && player.m_20183_().m_123331_(BlockPos.m_122022_(quest.m_128454_("origin"))) < 2304; }
    // Every third diagonal band of 48x48 cells is a low-gravity zone
    static boolean lowGravity(BlockPos p) { return Math.floorMod(Math.floorDiv(p.m_123341_(), 48) + Math.floorDiv(p.m_123343_(), 48), 3) == 0; }

    /**
     * The anonymous Feature only delegates placement to island(); GROVES does the same with
     * grove().
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> ISLANDS = MutatedWorld.FEATURES.register("amber_islands", () -> new Feature<>(NoneFeatureConfiguration.f_67815_) { public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) { return island(context); } });
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> GROVES = MutatedWorld.FEATURES.register("glass_groves", () -> new Feature<>(NoneFeatureConfiguration.f_67815_) { public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) { return grove(context); } });
    /**
     * Builds one floating disc of amberstone with a few crystals on top, at a height chosen from
     * the surface and the random source.
     */
    static boolean island(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_(); RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_().m_7918_(0, 0, 0);
        int ground = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_(), origin.m_123343_());
        // The top sits at least 18 above the surface and at least 140 to 177, but never within 20
        // of the build limit; e.g. ground 64 and roll 10 give max(82, 150) = 150.
        int top = Math.min(level.m_151558_() - 20, Math.max(ground + 18, 140 + random.m_188503_(38)));
        int radius = 4 + random.m_188503_(3); BlockPos at = new BlockPos(origin.m_123341_(), top, origin.m_123343_());
        // Fills a disc whose thickness shrinks toward the rim: with radius 6 the centre gets depth
        // 1 + (int)(6 * 0.7) = 5, so six layers from -5 to 0, while a cell at distance 6 gets
        // depth 1, two layers.
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) if (x * x + z * z <= radius * radius) { int depth = 1 + (int) ((radius - Math.sqrt(x * x + z * z)) * 0.7); for (int y = -depth; y <= 0; y++) { BlockPos p = at.m_7918_(x, y, z); if (level.m_46859_(p)) level.m_7731_(p, AMBER.get().m_49966_(), 2); } }
        // Three tries one block above the disc within two blocks of centre; a repeated spot or an
        // occupied one is skipped, so fewer than three crystals may appear.
        for (int i = 0; i < 3; i++) { BlockPos p = at.m_7918_(random.m_188503_(5) - 2, 1, random.m_188503_(5) - 2); if (level.m_46859_(p)) level.m_7731_(p, CRYSTAL.get().m_49966_(), 2); }
        // Reports success even if every amber placement was skipped.
        return true;
    }
    static boolean grove(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_(); RandomSource random = context.m_225041_(); BlockPos origin = context.m_159777_(); boolean placed = false;
        // Makes 12 tries within five blocks of the origin, skipping columns near the minimum build
        // height, over fluid, or where the block below lacks a sturdy top face; tries 0, 4 and 8
        // grow crystals, the rest fronds, each column 1 to 4 tall.
        for (int i = 0; i < 12; i++) { int x = origin.m_123341_() + random.m_188503_(11) - 5, z = origin.m_123343_() + random.m_188503_(11) - 5, y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z); BlockPos p = new BlockPos(x, y, z); if (y < level.m_141937_() + 2 || !level.m_6425_(p.m_7495_()).m_76178_() || !level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) continue; int h = 1 + random.m_188503_(4); for (int j = 0; j < h; j++) if (level.m_46859_(p.m_6630_(j))) level.m_7731_(p.m_6630_(j), (i % 4 == 0 ? CRYSTAL.get() : FROND.get()).m_49966_(), 2); placed = true; }
        // True once any column passed the checks, even if every block in it was skipped.
        return placed;
    }

    /**
     * Holds one entry per region, keyed "gx:gz" with the pad position packed into a long.
     */
    static class Pads extends SavedData {
        CompoundTag locations = new CompoundTag();
        /**
         * Loads the "locations" tag from the level's data storage, or starts with an empty map
         * when nothing is saved yet.
         */
        static Pads get(ServerLevel level) { return level.m_8895_().m_164861_(tag -> { Pads data = new Pads(); data.locations = tag.m_128469_("locations"); return data; }, Pads::new, "gallevo_beyond_landings_v2"); }
        @Override public CompoundTag m_7176_(CompoundTag tag) { tag.m_128365_("locations", locations); return tag; }
    }

    // One landing pad per 512x512 region, built on first arrival and reused afterwards
    static Vec3 landing(ServerLevel level, double x, double z, boolean wide) {
        // Snaps to the region's lower corner with floor division, so negatives go down: x = -10
        // gives floorDiv(-10, 512) = -1, so gx = -512, while x = 700 gives 512. Non-finite
        // coordinates return null.
        if (!Double.isFinite(x) || !Double.isFinite(z)) return null; int gx = Math.floorDiv((int) Math.floor(x), 512) * 512, gz = Math.floorDiv((int) Math.floor(z), 512) * 512; String key = gx + ":" + gz; Pads data = Pads.get(level);
        // A stored pad is reused: its area is loaded first, then TravelSystem.nearby searches
        // within 12 blocks, starting 3 blocks higher for wide arrivals.
        if (data.locations.m_128441_(key)) { Vec3 at = Vec3.m_82539_(BlockPos.m_122022_(data.locations.m_128454_(key))); TravelSystem.loadArea(level, at); return TravelSystem.nearby(level, at.m_82520_(0, wide ? 3 : 0, 0), wide, 12); }
        // A wide pad spans 13x13 blocks, a narrow one 9x9.
        int radius = wide ? 6 : 4;
        // Tries up to 8 sites 24 blocks apart eastward from the region corner, skipping ones
        // outside the world border, within 12 of the build limit, or whose box from 2 below to 7
        // above is not empty. The height is 5 above the tallest column sampled every 2 blocks, but
        // at least 80. The floor goes at -1 with corner blocks at -2, and setDirty makes the new
        // entry persist.
        for (int attempt = 0; attempt < 8; attempt++) { int px = gx + attempt * 24, pz = gz; BlockPos column = new BlockPos(px, 100, pz); if (!level.m_6857_().m_61937_(column)) continue; TravelSystem.loadArea(level, Vec3.m_82512_(column)); int top = 80; for (int dx = -radius; dx <= radius; dx += 2) for (int dz = -radius; dz <= radius; dz += 2) top = Math.max(top, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, px + dx, pz + dz) + 5); if (top + 12 >= level.m_151558_()) continue; BlockPos at = new BlockPos(px, top, pz); boolean clear = true; for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-radius, -2, -radius), at.m_7918_(radius, 7, radius))) if (!level.m_46859_(p)) { clear = false; break; } if (!clear) continue; for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) { level.m_7731_(at.m_7918_(dx, -1, dz), AMBER.get().m_49966_(), 3); if (Math.abs(dx) == radius && Math.abs(dz) == radius) level.m_7731_(at.m_7918_(dx, -2, dz), Blocks.f_50386_.m_49966_(), 3); } StoryChapters.sign(level, at.m_7918_(radius - 1, 0, radius - 1), "ПОСАДОЧНЫЙ УЗЕЛ", "C — закрыть портал"); data.locations.m_128356_(key, at.m_121878_()); data.m_77762_(); return Vec3.m_82539_(at).m_82520_(0, wide ? 3 : 0, 0); }
        // Null when all eight sites failed, so callers must handle having no landing.
        return null;
    }

    @SubscribeEvent public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Runs only on the server at the end phase, and only on ticks divisible by 10, which also
        // gates the modulo checks below.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 10 != 0) return;
        String dim = player.m_9236_().m_46472_().m_135782_().toString(); AttributeInstance attribute = player.m_21051_(ForgeMod.ENTITY_GRAVITY.get());
        // Low gravity needs the reach dimension, a low band, no calm plot, no focus, not
        // spectating and not flying; e.g. x = 100, z = 50 gives bands 2 + 1 = 3, 3 mod 3 = 0, so
        // low.
        boolean low = dim.equals("gallevo:beyond_reach") && lowGravity(player.m_20183_()) && !calmPlot(player) && !stabilized(player) && !player.m_5833_() && !player.m_150110_().f_35935_;
        // Adding only when absent and removing only when present avoids duplicate modifiers;
        // MULTIPLY_TOTAL by -0.6 leaves 40% of normal gravity.
        if (attribute != null) { if (low && attribute.m_22111_(GRAVITY) == null) attribute.m_22118_(new AttributeModifier(GRAVITY, "Beyond amber drift", -0.6, AttributeModifier.Operation.MULTIPLY_TOTAL)); else if (!low && attribute.m_22111_(GRAVITY) != null) attribute.m_22120_(GRAVITY); }
        // Fall distance is capped at 2 while drifting so landings do little damage; particles come
        // every 30 ticks.
        if (low) { player.f_19789_ = Math.min(player.f_19789_, 2.0f); if (player.f_19797_ % 30 == 0) player.m_284548_().m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(), 2, 0.5, 0.2, 0.5, 0.01); }
        // The cooldown is stored as a game time in persistent data; a missing key reads as 0, so
        // the first check passes.
        if (dim.equals("gallevo:beyond_garden") && player.m_20142_() && !stabilized(player) && player.f_19797_ % 20 == 0 && player.getPersistentData().m_128454_("rv_resonance_after") <= player.m_284548_().m_46467_()) {
            // Scans a 7x4x7 box around the player and stops at the first crystal.
            boolean near = false; for (BlockPos at : BlockPos.m_121940_(player.m_20183_().m_7918_(-3, -1, -3), player.m_20183_().m_7918_(3, 2, 3))) if (player.m_9236_().m_8055_(at).m_60713_(CRYSTAL.get())) { near = true; break; }
            if (near) {
                // Sets the next allowed resonance 80 ticks ahead, so at most one hit per 4
                // seconds.
                player.getPersistentData().m_128356_("rv_resonance_after", player.m_284548_().m_46467_() + 80);
                player.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                // 0.01745 turns the yaw from degrees into radians before taking sin and cos for
                // the knockback vector.
                player.m_147240_(0.30, Math.sin(player.m_146908_() * 0.01745), -Math.cos(player.m_146908_() * 0.01745));
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.BLOCKS, 0.9f, 0.6f);
                player.m_284548_().m_8767_(ParticleTypes.f_235902_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0, 0, 0, 0);
            }
        }
        // Spawning runs every 200 ticks, only where BeyondGun.outside accepts the dimension, and
        // stops once 3 skimmers are within the box grown by 48.
        if (!BeyondGun.outside(dim) || player.f_19797_ % 200 != 0 || player.m_284548_().m_45976_(BeyondSkimmer.class, player.m_20191_().m_82400_(48)).size() >= 3) return;
        // The spawn point is 12 to 23 blocks east and 16 blocks either side in z.
        ServerLevel level = player.m_284548_(); int x = player.m_146903_() + 12 + player.m_217043_().m_188503_(12), z = player.m_146907_() + player.m_217043_().m_188503_(32) - 16; BlockPos at = new BlockPos(x, player.m_146904_(), z);
        // Skips unloaded spots, then moves the point to 3 above the surface.
        if (!level.m_46805_(at)) return; int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z); at = new BlockPos(x, y + 3, z);
        // Needs two empty blocks; the skimmer is kept from despawning and tagged "rv_natural".
        if (level.m_46859_(at) && level.m_46859_(at.m_7494_())) { BeyondSkimmer skimmer = SKIMMER.get().m_20615_(level); skimmer.m_20219_(Vec3.m_82512_(at)); skimmer.m_21530_(); skimmer.getPersistentData().m_128379_("rv_natural", true); level.m_7967_(skimmer); }
    }

    /**
     * Three thin columns in 1/16 block units, of heights 12, 16 and 8, form the crystal's shape;
     * fronds inherit it.
     */
    static class Crystal extends Block { Crystal(Properties p) { super(p); } @Override public VoxelShape m_5940_(BlockState st, BlockGetter lvl, BlockPos pos, CollisionContext ctx) { return Shapes.m_83124_(Block.m_49796_(3, 0, 3, 6, 12, 6), Block.m_49796_(9, 0, 8, 12, 16, 11), Block.m_49796_(3, 0, 11, 6, 8, 14)); } }
    /**
     * Stepping on a frond while sprinting without the focus breaks it with drops, but only where
     * WorkshopTasks.permittedBreak allows.
     */
    static class Frond extends Crystal { Frond() { super(BlockBehaviour.Properties.m_284310_().m_60978_(0.35f).m_60918_(SoundType.f_56744_).m_60955_().m_60953_(state -> 5)); } @Override public void m_141947_(Level level, BlockPos at, BlockState state, Entity entity) { super.m_141947_(level, at, state, entity); if (entity instanceof ServerPlayer player && player.m_20142_() && !stabilized(player) && level instanceof ServerLevel serverLevel && WorkshopTasks.permittedBreak(player, serverLevel, at, state)) serverLevel.m_46953_(at, true, player); } }
    /**
     * Only adds a tooltip line; the effects it describes come from stabilized().
     */
    static class Focus extends Item { Focus(Properties p) { super(p); } @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) { tooltip.add(Component.m_237113_("Держи в любой руке: стабилизирует гравитацию и гасит резонанс сада")); } }
}
