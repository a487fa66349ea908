/*
 * Registers a world-generation feature that leaves small habitat marks at the surface, styled by
 * which of HabitatBeast's three home dimensions it runs in. Placement moves the origin to the
 * surface of its column and checks a 5 by 5 patch. It then randomly sets wall blocks in two rows
 * below the floor and adds wing pieces only for the third home. When small events are enabled, it
 * sometimes adds a loot spot as well. The result is whether any block was set; init has no body,
 * and calling it only loads the class so SIGNS gets registered.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.RegistryObject;

public final class HabitatSigns {
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SIGNS = MutatedWorld.FEATURES.register(
            "habitat_signs", () -> new Feature<>(NoneFeatureConfiguration.f_67815_) {
                @Override
                public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                    WorldGenLevel level = context.m_159774_();
                    BlockPos origin = context.m_159777_();
                    int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, origin.m_123341_(),
                            origin.m_123343_());
                    origin = new BlockPos(origin.m_123341_(), y, origin.m_123343_());
                    // The two height tests keep y more than two above one bound and y + 3 below
                    // the other, which leaves room for pieces set one block above origin. The
                    // other two tests examine origin and the block beneath it.
                    if (y <= level.m_141937_() + 2 || y + 3 >= level.m_151558_() || !level.m_46859_(origin)
                            || !level.m_6425_(origin.m_7495_()).m_76178_()) return false;
                    // When the block under origin is Blocks.f_50125_, origin drops onto that
                    // layer. The 5 by 5 check below also accepts that block as floor.
                    if (level.m_8055_(origin.m_7495_()).m_60713_(Blocks.f_50125_)) origin = origin.m_7495_();
                    String dimension = level.m_6018_().m_46472_().m_135782_().toString();
                    // Each home(i) that matches gives index i, and any other dimension gives -1
                    // and ends placement. The index also picks the wall block, the wings and the
                    // column block.
                    int biome = dimension.equals(HabitatBeast.home(0)) ? 0
                            : dimension.equals(HabitatBeast.home(1)) ? 1
                            : dimension.equals(HabitatBeast.home(2)) ? 2 : -1;
                    if (biome < 0) return false;
                    // All 25 positions from -2 to 2 on both axes must pass, each with a block
                    // below that satisfies the upward-face test. One failure rejects the site
                    // before anything is set, so a rejected site stays untouched.
                    for (int x = -2; x <= 2; x++) {
                        for (int z = -2; z <= 2; z++) {
                            BlockPos floor = origin.m_7918_(x, 0, z);
                            if ((!level.m_46859_(floor) && !level.m_8055_(floor).m_60713_(Blocks.f_50125_))
                                    || !level.m_8055_(floor.m_7495_()).m_60783_(level,
                                    floor.m_7495_(), Direction.UP)) return false;
                        }
                    }
                    Block wall = biome == 0 ? Blocks.f_50354_
                            : biome == 1 ? Blocks.f_50396_ : Blocks.f_152544_;
                    // Collects the result of every set call, so true means at least one block was
                    // placed even if most random picks were skipped.
                    boolean changed = false;
                    // Covers the rows x = -1 and x = 1, one block below origin, for z from -2 to
                    // 2. That gives ten candidate spots, each set only when the random m_188499_
                    // call returns true.
                    for (int z = -2; z <= 2; z++) {
                        for (int x : new int[] {-1, 1}) {
                            if (context.m_225041_().m_188499_())
                                changed |= level.m_7731_(origin.m_7918_(x, -1, z),
                                        wall.m_49966_(), 2);
                        }
                    }
                    // For the third home only, each wing at x = -2 and x = 2 (z = 1) gets one
                    // block at origin level and a second block directly above it.
                    if (biome == 2) {
                        for (int wing : new int[] {-2, 2}) {
                            changed |= level.m_7731_(origin.m_7918_(wing, 0, 1),
                                    Blocks.f_50453_.m_49966_(), 2);
                            changed |= level.m_7731_(origin.m_7918_(wing, 1, 1),
                                    Blocks.f_152543_.m_49966_(), 2);
                        }
                    }
                    // Needs SMALL_EVENTS on and m_188503_(4) returning 0. It then sets a column at
                    // (0, 0, 2), a block above that column, and a block at origin, and gives
                    // origin the chests/habitat_salvage loot id.
                    if (UpgradeConfig.SMALL_EVENTS.get() && context.m_225041_().m_188503_(4) == 0) {
                        Block column = biome == 0 ? Blocks.f_50568_
                                : biome == 1 ? Blocks.f_50455_ : Blocks.f_50453_;
                        changed |= level.m_7731_(origin.m_7918_(0, 0, 2),
                                column.m_49966_(), 2);
                        changed |= level.m_7731_(origin.m_7918_(0, 1, 2),
                                Blocks.f_50183_.m_49966_(), 2);
                        changed |= level.m_7731_(origin, Blocks.f_50618_.m_49966_(), 2);
                        RandomizableContainerBlockEntity.m_222766_(level,
                                context.m_225041_(), origin,
                                Gallevo.id("chests/habitat_salvage"));
                    }
                    return changed;
                }
            });

    public static void init() {
    }
}
