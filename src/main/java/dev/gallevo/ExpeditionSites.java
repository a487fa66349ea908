/*
 * Picks free places for expedition sites and places their blocks. allocate hands out slots on a
 * grid of 512-block cells, 128 cells per row. It keeps the next slot number in overworld saved
 * data, so slots are not handed out twice. It rejects cells outside the border, cells touching
 * inhabited chunks, and cells too near the build limit. build then lays a 47x47 pad at the
 * returned origin, three rooms at the offsets from node, and per-world landmarks, choosing blocks
 * by the world id string.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/** Allocates expedition sites on a 512-block grid and builds them; the next free slot is kept as saved data. */
public class ExpeditionSites extends SavedData {
    /**
     * Index of the next grid slot to try; it grows by one on every attempt, whether that attempt
     * succeeds or not.
     */
    int next;

    static ExpeditionSites get(MinecraftServer server) {
        // The data is loaded from, or created in, the overworld's data storage whatever level the
        // caller is in.
        return server.m_129783_().m_8895_().m_164861_(tag -> { ExpeditionSites data = new ExpeditionSites(); data.next = tag.m_128451_("next"); return data; }, ExpeditionSites::new, "gallevo_expedition_sites");
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) { tag.m_128405_("next", this.next); return tag; }

    static BlockPos allocate(ServerLevel level) {
        ExpeditionSites data = get(level.m_7654_());
        for (int tries = 0; tries < 24; tries++) {
            // The slot is consumed and marked dirty before any check, so a rejected cell is never
            // tried again.
            int slot = data.next++;
            data.m_77762_();
            // Slot 130 gives x = 1024 + 2*512 = 2048 and z = 1024 + 1*512 = 1536.
            int x = 1024 + (slot % 128) * 512;
            int z = 1024 + (slot / 128) * 512;
            // Skip slots outside the world border or whose chunks have already been visited.
            if (!level.m_6857_().m_61937_(new BlockPos(x + 32, 80, z + 32))) continue;
            boolean occupied = false;
            int y = 65;
            // Covers every chunk touching the 49-block square around the centre; at x = 2048 that
            // is chunk columns 126 to 129. Fetching a chunk here loads or generates it. Any chunk
            // with inhabited time above zero marks the cell as taken.
            for (int cx = (x - 24) >> 4; cx <= (x + 24) >> 4; cx++) for (int cz = (z - 24) >> 4; cz <= (z + 24) >> 4; cz++) {
                LevelChunk chunk = level.m_6325_(cx, cz);
                if (chunk.m_6319_() > 0L) occupied = true;
            }
            if (occupied) continue;
            // Origin y is two above the highest motion-blocking, non-leaf surface, sampled every 2
            // blocks across the square, and never below 65.
            for (int dx = -24; dx <= 24; dx += 2) for (int dz = -24; dz <= 24; dz += 2) y = Math.max(y, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x + dx, z + dz) + 2);
            // The site needs 14 blocks of headroom under the build limit; after 24 rejected slots
            // the method returns null.
            if (y + 14 < level.m_151558_()) return new BlockPos(x, y, z);
        }
        return null;
    }

    static BlockState floor(String world) { return switch (world) { case "microverse" -> Blocks.f_50470_.m_49966_(); case "citadel" -> Blocks.f_152555_.m_49966_(); case "froopyland" -> Blocks.f_50496_.m_49966_(); case "anatomy_park" -> Blocks.f_50301_.m_49966_(); case "frozen_wastes" -> Blocks.f_50354_.m_49966_(); case "scorched_desert" -> Blocks.f_50396_.m_49966_(); default -> Blocks.f_50223_.m_49966_(); }; }
    static BlockState trim(String world) { return switch (world) { case "froopyland" -> Blocks.f_50495_.m_49966_(); case "anatomy_park" -> Blocks.f_50293_.m_49966_(); case "frozen_wastes" -> Blocks.f_50568_.m_49966_(); default -> Blocks.f_152559_.m_49966_(); }; }
    /**
     * Flag 2 sends the change to clients without neighbour block updates.
     */
    static void set(ServerLevel level, BlockPos pos, BlockState state) { level.m_7731_(pos, state, 2); }

    static void build(ServerLevel level, BlockPos origin, String world) {
        BlockState base = floor(world); BlockState edge = trim(world);
        for (int x = -23; x <= 23; x++) for (int z = -23; z <= 23; z++) {
            set(level, origin.m_7918_(x, -1, z), base);
            // Perimeter ring of trim, with a post on top where x+z is a multiple of 4. For example
            // 23 + 1 = 24 qualifies, and negative sums such as -24 also leave remainder 0.
            if (Math.abs(x) == 23 || Math.abs(z) == 23) { set(level, origin.m_7918_(x, 0, z), edge); if ((x + z) % 4 == 0) set(level, origin.m_7918_(x, 1, z), Blocks.f_50386_.m_49966_()); }
            // The centre cross overwrites the floor block just placed at the same spot.
            if (x == 0 || z == 0) set(level, origin.m_7918_(x, -1, z), Blocks.f_50386_.m_49966_());
        }
        // Three nodes: walled rooms with a doorway on the -z side.
        for (int i = 0; i < 3; i++) {
            BlockPos c = node(origin, i);
            for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) {
                set(level, c.m_7918_(x, -1, z), edge);
                for (int y = 0; y < 5; y++) if (Math.abs(x) == 4 || Math.abs(z) == 4) {
                    // Walls are 5 high, with a different block at y 2. Skipping z -4, |x| up to 1
                    // and y below 3 leaves a 3x3 doorway.
                    if (z != -4 || Math.abs(x) > 1 || y >= 3) set(level, c.m_7918_(x, y, z), y == 2 ? Blocks.f_50058_.m_49966_() : base);
                }
                // These two worlds get a diamond roof, because requiring |x|+|z| under 7 drops the
                // corners. For example (4,4) is left open while (4,2) is covered.
                if (world.equals("anatomy_park") || world.equals("froopyland")) { if (Math.abs(x) + Math.abs(z) < 7) set(level, c.m_7918_(x, 5, z), edge); } else set(level, c.m_7918_(x, 5, z), base);
            }
            set(level, c.m_7918_(0, 4, 0), Blocks.f_50386_.m_49966_());
            if (world.equals("microverse")) for (int y = 0; y < 9; y++) set(level, c.m_7918_(5, y, 3), y % 3 == 0 ? Blocks.f_50386_.m_49966_() : Blocks.f_50075_.m_49966_());
            // Tower height grows with the node index: 10, 12 and 14 blocks.
            if (world.equals("citadel")) for (int y = 0; y < 10 + i * 2; y++) for (int dx = 0; dx < 3; dx++) set(level, c.m_7918_(6 + dx, y, 2), y % 3 == 0 ? Blocks.f_50209_.m_49966_() : edge);
            // A strip two blocks outside the doorway wall.
            if (world.equals("froopyland")) for (int dx = -2; dx <= 2; dx++) set(level, c.m_7918_(dx, -1, -6), Blocks.f_50374_.m_49966_());
        }
        // A landmark on each side of the centre, one kind per world.
        for (int side : new int[]{-1, 1}) {
            // Landmarks sit 19 blocks to either side of the centre at z 6. Worlds with no branch
            // here, such as citadel, get none.
            int x = side * 19, z = 6;
            if (world.equals("microverse")) { for (int y = 0; y < 10; y++) { set(level, origin.m_7918_(x, y, z), Blocks.f_152504_.m_49966_()); if (y % 3 == 0) set(level, origin.m_7918_(x, y, z + 1), Blocks.f_152587_.m_49966_()); } set(level, origin.m_7918_(x, 10, z), Blocks.f_50386_.m_49966_()); }
            else if (world.equals("frozen_wastes")) { for (int y = 0; y < 8; y++) for (int dx = -2; dx <= 2; dx++) if (Math.abs(dx) <= 3 - y / 3) set(level, origin.m_7918_(x + dx, y, z), Blocks.f_50568_.m_49966_()); set(level, origin.m_7918_(x, 0, z - 2), Blocks.f_50683_.m_49966_()); }
            else if (world.equals("scorched_desert")) { for (int dx = -3; dx <= 3; dx++) for (int dz = -2; dz <= 2; dz++) set(level, origin.m_7918_(x + dx, 0, z + dz), Blocks.f_152510_.m_49966_()); for (int y = 1; y < 4; y++) set(level, origin.m_7918_(x, y, z), Blocks.f_50183_.m_49966_()); set(level, origin.m_7918_(x, 4, z), Blocks.f_50261_.m_49966_()); }
            else if (world.equals("froopyland")) { for (int y = 0; y < 5; y++) set(level, origin.m_7918_(x, y, z), Blocks.f_50441_.m_49966_()); for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) set(level, origin.m_7918_(x + dx, 5, z + dz), Blocks.f_50202_.m_49966_()); }
            else if (world.equals("anatomy_park")) { for (int y = 0; y < 6; y++) for (int dx = -2; dx <= 2; dx++) if (Math.abs(dx) == 2 || y == 5) set(level, origin.m_7918_(x + dx, y, z), Blocks.f_50452_.m_49966_()); set(level, origin.m_7918_(x, 2, z), Blocks.f_50701_.m_49966_()); }
            else if (world.equals("cronenberg_earth")) { for (int y = 0; y < 5; y++) set(level, origin.m_7918_(x, y, z), Blocks.f_50079_.m_49966_()); for (int dx = -2; dx <= 2; dx++) set(level, origin.m_7918_(x + dx, 4, z), Blocks.f_152544_.m_49966_()); set(level, origin.m_7918_(x, 2, z + 1), Blocks.f_50033_.m_49966_()); }
        }
        // Runs last, so this patch replaces the floor and the cross within 5 blocks in x and 4 in
        // z of the centre.
        if (world.equals("froopyland")) for (int x = -5; x <= 5; x++) for (int z = -4; z <= 4; z++) set(level, origin.m_7918_(x, -1, z), Blocks.f_50374_.m_49966_());
    }

    /**
     * Node centres: 0 at (-14, -10), 1 at (14, -10), 2 at (0, 16). Each 9x9 room stays inside the
     * ±23 pad.
     */
    static BlockPos node(BlockPos origin, int i) { return origin.m_7918_(i == 0 ? -14 : i == 1 ? 14 : 0, 0, i == 2 ? 16 : -10); }
    /**
     * The block 16 toward -z from the centre lies on the pad and on the centre cross.
     */
    static Vec3 arrival(BlockPos origin) { return Vec3.m_82539_(origin.m_7918_(0, 0, -16)); }
}
