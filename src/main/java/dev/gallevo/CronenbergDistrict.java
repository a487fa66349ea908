/*
 * Generates a walled two-building district on one chunk of the gallevo:cronenberg_earth dimension,
 * and only on chunks that fall on a fixed grid. The registered feature checks the dimension, the
 * grid, the height limits and nine ground samples, then passes the chunk corner at surface height
 * to build. build overwrites a 16 by 16 area block by block and places three terminals tagged with
 * the district origin. nearest maps any block position to the centre of the closest grid chunk.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.RegistryObject;

public final class CronenbergDistrict {
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> CITY = MutatedWorld.FEATURES.register("cronenberg_district",
            () -> new Feature<>(NoneFeatureConfiguration.f_67815_) {
                @Override
                public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
                    WorldGenLevel level = context.m_159774_();
                    // The arithmetic shift floors, so block x -1 falls in chunk -1 and negative
                    // coordinates still match the grid.
                    int cx = context.m_159777_().m_123341_() >> 4;
                    int cz = context.m_159777_().m_123343_() >> 4;
                    if (!level.m_6018_().m_46472_().m_135782_().toString().equals("gallevo:cronenberg_earth") || !candidate(cx, cz)) return false;
                    int x = cx << 4;
                    int z = cz << 4;
                    int y = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x + 8, z + 8);
                    // Requires ground at y 64 or higher, and y+14 below the level's upper bound,
                    // which covers the blocks placed up to y+9.
                    if (y < 64 || y + 14 >= level.m_151558_()) return false;
                    // Reject uneven or flooded ground.
                    for (int dx : new int[]{0, 7, 15}) for (int dz : new int[]{0, 7, 15}) {
                        // Samples offsets 0, 7 and 15 on each axis; a sample at y+5 exceeds the
                        // 4-block tolerance and cancels placement.
                        int h = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x + dx, z + dz);
                        if (Math.abs(h - y) > 4 || !level.m_6425_(new BlockPos(x + dx, h, z + dz)).m_76178_()) return false;
                    }
                    build(level, new BlockPos(x, y, z), context.m_225041_());
                    return true;
                }
            });

    // Districts sit on a grid of every fourth chunk along each axis.
    static boolean candidate(int cx, int cz) { return Math.floorMod(cx, 4) == 2 && Math.floorMod(cz, 4) == 2; }

    /**
     * Rounds to the nearest grid chunk, with ties going to the lower one. For x=-40: cx=-3,
     * floorDiv(-5,4)=-2 gives bx=-6; the gap of 3 moves bx to -2, so the result is block x -24.
     * The returned y is always 0.
     */
    static BlockPos nearest(int x, int z) {
        int cx = x >> 4, cz = z >> 4;
        int bx = Math.floorDiv(cx - 2, 4) * 4 + 2, bz = Math.floorDiv(cz - 2, 4) * 4 + 2;
        if (cx - bx > 2) bx += 4;
        if (cz - bz > 2) bz += 4;
        return new BlockPos((bx << 4) + 8, 0, (bz << 4) + 8);
    }

    /**
     * Flag 2 is the game's block-update flag that notifies clients without neighbour updates.
     */
    static void put(LevelAccessor level, BlockPos pos, Block block) { level.m_7731_(pos, block.m_49966_(), 2); }

    static void terminal(LevelAccessor level, BlockPos pos, int kind, BlockPos district) {
        put(level, pos, CronenbergRegistry.TERMINAL.get());
        // Tagging is skipped when the placed block has no block entity of this type.
        if (level.m_7702_(pos) instanceof CronenbergRegistry.Terminal terminal) {
            terminal.generated = true;
            terminal.kind = kind;
            terminal.district = district.m_121878_();
            terminal.m_6596_();
        }
    }

    static void build(LevelAccessor level, BlockPos origin, RandomSource random) {
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            for (int y = -4; y < 0; y++) put(level, origin.m_7918_(x, y, z), Blocks.f_50222_);
            // Replaces the top foundation layer. Columns 6 to 9 form the road strip, with a
            // marking at x 8 where z mod 5 is below 3.
            put(level, origin.m_7918_(x, -1, z), x >= 6 && x <= 9 ? (x == 8 && z % 5 < 3 ? Blocks.f_50291_ : Blocks.f_50497_) : Blocks.f_50470_);
            for (int y = 0; y < 12; y++) put(level, origin.m_7918_(x, y, z), Blocks.f_50016_);
        }
        for (int side = 0; side < 2; side++) {
            // Side 0 spans x 0 to 5 and side 1 spans x 10 to 15, leaving the road between them;
            // both run z 2 to 13 with slabs at y 4 and 8.
            int start = side == 0 ? 0 : 10, end = side == 0 ? 5 : 15;
            for (int x = start; x <= end; x++) for (int z = 2; z <= 13; z++) for (int y = 0; y <= 8; y++) {
                boolean wall = x == start || x == end || z == 2 || z == 13, slab = y == 4 || y == 8;
                // Upper storey is partly collapsed.
                if (!(wall || slab) || (y >= 6 && (x * 13 + z * 3 + y + side) % 9 < 2)) continue;
                Block block = slab ? Blocks.f_50224_ : (side == 0 ? Blocks.f_50352_ : Blocks.f_220844_);
                if (wall && (y == 1 || y == 2 || y == 5 || y == 6) && z % 4 == 0) block = Blocks.f_50207_;
                if (wall && y == 0 && (x + z) % 5 == 0) block = Blocks.f_50223_;
                put(level, origin.m_7918_(x, y, z), block);
            }
            int door = side == 0 ? 5 : 10;
            // Opens a doorway two wide and three high in the wall that faces the road.
            for (int z = 7; z <= 8; z++) for (int y = 0; y < 3; y++) put(level, origin.m_7918_(door, y, z), Blocks.f_50016_);
            // The step at z 3+i is filled up to height i, and the next loop clears three blocks
            // above it. This cuts through the y 4 slab so the stair reaches the upper floor.
            for (int i = 0; i < 5; i++) for (int dy = 0; dy <= i; dy++) put(level, origin.m_7918_(side == 0 ? 1 : 14, dy, 3 + i), Blocks.f_50222_);
            for (int i = 0; i < 5; i++) for (int dy = i + 1; dy <= i + 3; dy++) put(level, origin.m_7918_(side == 0 ? 1 : 14, dy, 3 + i), Blocks.f_50016_);
            put(level, origin.m_7918_(side == 0 ? 2 : 13, 0, 11), Blocks.f_50618_);
            // The container block must be placed first, so that the loot table attaches to its
            // block entity.
            RandomizableContainerBlockEntity.m_222766_(level, random, origin.m_7918_(side == 0 ? 2 : 13, 0, 11), Gallevo.id("chests/cronenberg_supplies"));
            for (int i = 0; i < 5; i++) {
                int x = side == 0 ? 4 : 11;
                put(level, origin.m_7918_(x, i, 12), i % 2 == 0 ? Blocks.f_50293_ : Blocks.f_50181_);
                if (i < 3) put(level, origin.m_7918_(x + (side == 0 ? -1 : 1), i, 12), Blocks.f_50293_);
            }
        }
        for (int z : new int[]{1, 14}) { for (int y = 0; y < 7; y++) put(level, origin.m_7918_(5, y, z), Blocks.f_50183_); put(level, origin.m_7918_(6, 6, z), Blocks.f_50075_); put(level, origin.m_7918_(7, 6, z), Blocks.f_50386_); }
        for (int x = 0; x < 2; x++) for (int z = 0; z < 4; z++) { put(level, origin.m_7918_(8 + x, 0, 9 + z), Blocks.f_50505_); if (z > 0 && z < 3) put(level, origin.m_7918_(8 + x, 1, 9 + z), Blocks.f_50295_); }
        // Every x divisible by 4 is skipped, which leaves 12 blocks in this row at y 9.
        for (int x = 0; x < 16; x++) if (x % 4 == 0) continue; else put(level, origin.m_7918_(x, 9, 14), Blocks.f_50371_);
        // Terminals of kinds 0, 1 and 2 go on the road, on side 0's ground floor and on side 1's
        // upper floor.
        terminal(level, origin.m_7918_(6, 0, 2), 0, origin); terminal(level, origin.m_7918_(2, 0, 8), 1, origin); terminal(level, origin.m_7918_(12, 5, 8), 2, origin);
        for (int y = 6; y < 10; y++) put(level, origin.m_7918_(12, y, 9), Blocks.f_50183_);
    }

    /**
     * Calling this loads the class, which runs the CITY registration.
     */
    public static void init() { }
    private CronenbergDistrict() { }
}
