/*
 * Registers one world-generation feature per expedition id; all of them share a single placement
 * routine that branches on the id. Each structure is anchored at the world-surface height above
 * the feature origin. Froopyland gets a stem with a rounded canopy, anatomy_park gets an arch with
 * scattered blocks, and every other id gets a walled tower with a spire and a loot container. A
 * refused site returns false and places nothing.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.RegistryObject;

public final class ExpeditionLandmarks {
    static RegistryObject<Feature<NoneFeatureConfiguration>> register(String id) {
        return MutatedWorld.FEATURES.register(id + "_landmarks", () -> new Feature<>(NoneFeatureConfiguration.f_67815_) {
            @Override public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                WorldGenLevel level = context.m_159774_(); RandomSource random = context.m_225041_();
                BlockPos origin = context.m_159777_();
                int ground = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_(), origin.m_123343_());
                BlockPos base = new BlockPos(origin.m_123341_(), ground, origin.m_123343_());
                // Refuses a site whose block below holds fluid, or that has less than 30 blocks of
                // headroom below the build limit.
                if (!level.m_6425_(base.m_7495_()).m_76178_() || ground + 30 >= level.m_151558_()) return false;
                if (id.equals("froopyland")) {
                    // The stem is 4 to 8 blocks tall.
                    int stem = 4 + random.m_188503_(5);
                    for (int y = 0; y < stem; y++) level.m_7731_(base.m_6630_(y), Blocks.f_50500_.m_49966_(), 2);
                    // The canopy fills points within squared radius 10 over three layers around
                    // the stem top. For example, (3, 0, 1) gives 10 and is placed, while (3, 1, 1)
                    // gives 11 and is not. On average one block in four takes the other material.
                    for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = -1; y <= 1; y++)
                        if (x * x + z * z + y * y < 11) level.m_7731_(base.m_7918_(x, stem + y, z),
                                (random.m_188503_(4) == 0 ? Blocks.f_50496_ : Blocks.f_50499_).m_49966_(), 2);
                    level.m_7731_(base.m_7918_(0, stem + 2, 0), Blocks.f_50701_.m_49966_(), 2);
                    return true;
                }
                if (id.equals("anatomy_park")) {
                    for (int x = -4; x <= 4; x++) {
                        // The arch height at x follows a radius-4 circle: x = 0 gives 4, x = ±2
                        // gives round(3.46) = 3, and x = ±4 gives 0. Each point is two blocks
                        // thick.
                        int inset = (int) Math.round(Math.sqrt(Math.max(0, 16 - x * x)));
                        for (int z = 0; z < 2; z++) level.m_7731_(base.m_7918_(x, inset + z, 0),
                                (z == 0 ? Blocks.f_50452_ : Blocks.f_50293_).m_49966_(), 2);
                    }
                    // Places five ground-level blocks within 3 of the centre; positions may
                    // repeat.
                    for (int i = 0; i < 5; i++) level.m_7731_(base.m_7918_(-3 + random.m_188503_(7), 0, -3 + random.m_188503_(7)),
                            Blocks.f_50451_.m_49966_(), 2);
                    return true;
                }
                // Citadel towers are 10 to 25 blocks high, other towers 5 to 9.
                int towerHeight = id.equals("citadel") ? 10 + random.m_188503_(16) : 5 + random.m_188503_(5);
                Block stone = id.equals("citadel") ? Blocks.f_152555_ : Blocks.f_50470_;
                for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) {
                    level.m_7731_(base.m_7918_(x, -1, z), stone.m_49966_(), 2);
                    // Walls follow the outer ring of the 7-by-7 square and leave a doorway 3 wide
                    // and 3 tall at z = -3. Every layer where y mod 4 equals 2 uses the band
                    // block.
                    for (int y = 0; y < towerHeight; y++) if ((Math.abs(x) == 3 || Math.abs(z) == 3)
                            && (z != -3 || Math.abs(x) > 1 || y >= 3))
                        level.m_7731_(base.m_7918_(x, y, z), (y % 4 == 2 ? Blocks.f_50209_ : stone).m_49966_(), 2);
                    level.m_7731_(base.m_7918_(x, towerHeight, z), stone.m_49966_(), 2);
                }
                // The spire starts at roof height, so its bottom block replaces the centre of the
                // roof.
                for (int y = 0; y < 4; y++) level.m_7731_(base.m_7918_(0, towerHeight + y, 0),
                        (y == 3 ? Blocks.f_50386_ : Blocks.f_50183_).m_49966_(), 2);
                level.m_7731_(base, Blocks.f_50087_.m_49966_(), 2);
                // The container sits on the base block at the tower's centre and is then given the
                // cache loot table.
                RandomizableContainerBlockEntity.m_222766_(level, random, base,
                        Gallevo.id("chests/interdimensional_cache"));
                return true;
            }
        });
    }

    /**
     * These registrations run during class initialization; calling the empty init loads the class
     * and so triggers them.
     */
    static final RegistryObject<Feature<NoneFeatureConfiguration>> CITADEL = register("citadel");
    static final RegistryObject<Feature<NoneFeatureConfiguration>> MICROVERSE = register("microverse");
    static final RegistryObject<Feature<NoneFeatureConfiguration>> FROOPY = register("froopyland");
    static final RegistryObject<Feature<NoneFeatureConfiguration>> ANATOMY = register("anatomy_park");
    public static void init() {}
}
