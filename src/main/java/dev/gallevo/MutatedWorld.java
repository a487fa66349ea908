/*
 * Registers two world-generation features under the gallevo namespace, each building a small
 * structure at the WORLD_SURFACE_WG height of the origin column. alien_landmarks builds either a
 * tapering spire or a walled cache with a container, picking blocks by whether biome temperature
 * is below zero. organic_ruins lays a patchy floor with either stalks or broken walls plus a
 * container. Both return false, placing nothing, when the check on the block below the base fails.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MutatedWorld {
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "gallevo");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> LANDMARKS = FEATURES.register("alien_landmarks", () ->
            new Feature<>(NoneFeatureConfiguration.f_67815_) {
                @Override
                public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                    WorldGenLevel level = context.m_159774_();
                    BlockPos origin = context.m_159777_();
                    RandomSource random = context.m_225041_();
                    int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_(), origin.m_123343_());
                    BlockPos base = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
                    if (!level.m_6425_(base.m_7495_()).m_76178_()) return false;
                    boolean cold = level.m_204166_(base).m_203334_().m_47554_() < 0f;
                    // Usually a tapering spire, otherwise a small walled cache
                    if (random.m_188503_(3) != 0) {
                        // Two in three placements take this branch, with heights from 5 to 14.
                        int h = 5 + random.m_188503_(10);
                        for (int j = 0; j < h; ++j) for (int dx = -2; dx <= 2; ++dx) for (int dz = -2; dz <= 2; ++dz) {
                            // The top 2 layers are one block, the 3 below are a 5-block diamond,
                            // and the rest are 13-block diamonds. With h = 10, layers 8–9 get
                            // radius 0, layers 5–7 radius 1 and layers 0–4 radius 2; with h = 5 no
                            // layer reaches radius 2.
                            int radius = j > h - 3 ? 0 : j > h - 6 ? 1 : 2;
                            // The material changes on every 4th layer in cold biomes and every 3rd
                            // elsewhere, starting at layer 0.
                            if (Math.abs(dx) + Math.abs(dz) <= radius) level.m_7731_(base.m_7918_(dx, j, dz), (cold ? (j % 4 == 0 ? Blocks.f_50568_ : Blocks.f_50354_) : (j % 3 == 0 ? Blocks.f_50395_ : Blocks.f_50394_)).m_49966_(), 2);
                        }
                        return true;
                    }
                    // The 7×7 cache follows each column's own surface and skips columns more than
                    // 3 away from the centre height.
                    for (int dx = -3; dx <= 3; ++dx) for (int dz = -3; dz <= 3; ++dz) {
                        int floor = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, base.m_123341_() + dx, base.m_123343_() + dz);
                        if (Math.abs(floor - y) > 3) continue;
                        BlockPos spot = new BlockPos(base.m_123341_() + dx, floor, base.m_123343_() + dz);
                        level.m_7731_(spot.m_7495_(), (cold ? Blocks.f_152555_ : Blocks.f_50396_).m_49966_(), 2);
                        // The loop bound is drawn again on each pass, so an edge wall rises while
                        // each new draw from 0 to 3 exceeds the current height, reaching at most 3
                        // blocks.
                        if (Math.abs(dx) == 3 || Math.abs(dz) == 3) for (int h = 0; h < random.m_188503_(4); ++h)
                            level.m_7731_(spot.m_6630_(h), (cold ? Blocks.f_50354_ : Blocks.f_50606_).m_49966_(), 2);
                    }
                    // The container replaces whatever sits at base and is then tied to the
                    // interdimensional_cache loot table through the feature's random source.
                    level.m_7731_(base, Blocks.f_50087_.m_49966_(), 2);
                    RandomizableContainerBlockEntity.m_222766_(level, random, base, Gallevo.id("chests/interdimensional_cache"));
                    return true;
                }
            });


    public static final RegistryObject<Feature<NoneFeatureConfiguration>> RUINS = FEATURES.register("organic_ruins", () ->
            new Feature<>(NoneFeatureConfiguration.f_67815_) {
                @Override
                public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                    WorldGenLevel level = context.m_159774_();
                    BlockPos origin = context.m_159777_();
                    RandomSource random = context.m_225041_();
                    int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_(), origin.m_123343_());
                    BlockPos base = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
                    // Ruins also refuse surfaces at height 63 or below.
                    if (y <= 63 || !level.m_6425_(base.m_7495_()).m_76178_()) return false;
                    // A coin flip picks the organic style (stalks and no container) or the walled
                    // style (edge walls and a container).
                    boolean organic = random.m_188499_();
                    for (int x = -3; x <= 3; ++x) for (int z = -3; z <= 3; ++z) {
                        BlockPos p = base.m_7918_(x, 0, z);
                        int floor = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, p.m_123341_(), p.m_123343_());
                        if (Math.abs(floor - y) > 3) continue;
                        // Every accepted column gets its floor block one below its own surface.
                        level.m_7731_(new BlockPos(p.m_123341_(), floor - 1, p.m_123343_()), (organic ? Blocks.f_50195_ : Blocks.f_50224_).m_49966_(), 2);
                        // About one organic column in five gets a stalk 2 to 6 blocks tall with a
                        // different top block.
                        if (organic && random.m_188503_(5) == 0) {
                            int h = 2 + random.m_188503_(5);
                            for (int j = 0; j < h; ++j) level.m_7731_(new BlockPos(p.m_123341_(), floor + j, p.m_123343_()), (j == h - 1 ? Blocks.f_50181_ : Blocks.f_50453_).m_49966_(), 2);
                        }
                        // Two in three edge columns of a walled ruin get 1 to 3 blocks, each
                        // picked by coin flip, and the bound is redrawn on every pass.
                        if (!organic && (Math.abs(x) == 3 || Math.abs(z) == 3) && random.m_188503_(3) != 0)
                            for (int j = 0; j < 1 + random.m_188503_(3); ++j)
                                level.m_7731_(new BlockPos(p.m_123341_(), floor + j, p.m_123343_()), (random.m_188499_() ? Blocks.f_50223_ : Blocks.f_50183_).m_49966_(), 2);
                    }
                    if (!organic) {
                        level.m_7731_(base, Blocks.f_50087_.m_49966_(), 2);
                        RandomizableContainerBlockEntity.m_222766_(level, random, base, Gallevo.id("chests/interdimensional_cache"));
                    }
                    return true;
                }
            });

}
