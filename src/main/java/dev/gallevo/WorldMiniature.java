/*
 * Builds and draws small block dioramas, each standing for a world named by an id string. build
 * turns an id into a fixed list of Piece entries: a base slab picked by id, then a set piece
 * chosen by an if/else chain, where ids with no branch fall to the last one. render fetches that
 * list through CACHE, so each id is built once, then sets up the transforms and draws every piece
 * into one buffer set before flushing it.
 */
package dev.gallevo;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class WorldMiniature {
    /**
     * One block of a diorama: an integer grid offset from the centre, with y 0 as the base layer,
     * plus the state drawn there. Positions may repeat; nothing removes duplicates, so overlapping
     * pieces are all drawn in list order.
     */
    record Piece(int x, int y, int z, BlockState block) {
    }

    /**
     * Lists per id, filled lazily by render; entries are never removed, and each value is the
     * unmodifiable copy returned by build.
     */
    static final Map<String, List<Piece>> CACHE = new HashMap<>();

    static void add(List<Piece> p, int x, int y, int z, Block b) {
        // Stores the state returned by m_49966_ for the given block, so callers pass blocks rather
        // than states.
        p.add(new Piece(x, y, z, b.m_49966_()));
    }

    static List<Piece> build(String id) {
        ArrayList<Piece> p = new ArrayList<>();
        boolean city = id.equals("gallevo:citadel"), refuge = id.equals("gallevo:refuge");
        Block base = switch (id) {
            case "minecraft:the_nether" -> Blocks.f_50134_;
            case "minecraft:the_end" -> Blocks.f_50259_;
            case "gallevo:cronenberg_earth" -> Blocks.f_50195_;
            case "gallevo:anatomy_park" -> Blocks.f_50301_;
            case "gallevo:froopyland" -> Blocks.f_50496_;
            case "gallevo:frozen_wastes" -> Blocks.f_50127_;
            case "gallevo:scorched_desert" -> Blocks.f_50394_;
            case "gallevo:citadel", "gallevo:refuge" -> Blocks.f_50222_;
            case "gallevo:beyond_garden" -> Blocks.f_50209_;
            case "gallevo:beyond_reach" -> BeyondWorlds.AMBER.get();
            default -> Blocks.f_50440_;
        };
        // The citadel gets radius 5 and a round clip; every other id gets a full 9 by 9 square
        // from -4 to 4.
        int r = city ? 5 : 4;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++) {
                // Keeps cells with x*x+z*z up to 30: (5,2) gives 29 and stays, (5,3) gives 34 and
                // is skipped.
                if (city && x * x + z * z > 30) continue;
                add(p, x, 0, z, base);
                // Cells scoring 21 to 30 get a one-high ring wall: (5,0) at 25 gets it, (4,2) at
                // 20 does not.
                if (city && x * x + z * z >= 21) add(p, x, 1, z, Blocks.f_50387_);
            }
        if (city) {
            // Towers as {x, z, height}, 2x2 wide, each capped with a single block.
            for (int[] at : new int[][] {{0, -3, 8}, {-3, 0, 5}, {3, 0, 5}, {0, 3, 4}, {-3, 3, 3}, {3, 3, 3}}) {
                // Each tower fills at[0]..at[0]+1 by at[1]..at[1]+1 up to height at[2]; layers
                // where y is a multiple of 3 use another block, so the 8-high tower gets bands at
                // 3 and 6.
                for (int y = 1; y <= at[2]; y++) for (int x = 0; x < 2; x++) for (int z = 0; z < 2; z++)
                            add(p, at[0] + x, y, at[1] + z, y % 3 == 0 ? Blocks.f_50213_ : Blocks.f_50470_);
                // The cap sits only on the tower's lowest-x, lowest-z column, one above its
                // height.
                add(p, at[0], at[2] + 1, at[1], Blocks.f_50183_);
            }
            // A 5 by 3 layer at y 1; at x -2 it shares cells with the tower at {-3, 0}.
            for (int x = -2; x <= 2; x++)
                for (int z = -1; z <= 1; z++) add(p, x, 1, z, Blocks.f_50495_);
        } else if (refuge) {
            // Footprint x -2..2, z -2..1: walls on both x sides and the z -2 back, three high with
            // a different middle layer, front at z 1 left open; y 4 roofs the whole footprint.
            for (int x = -2; x <= 2; x++)
                for (int z = -2; z <= 1; z++) {
                    if (Math.abs(x) == 2 || z == -2) for (int y = 1; y <= 3; y++)
                            add(p, x, y, z, y == 2 ? Blocks.f_50204_ : Blocks.f_50470_);
                    add(p, x, 4, z, Blocks.f_50470_);
                }
            // Only the first add is the loop body: a 5-high column at (3,-3), then one different
            // block added once at y 6.
            for (int y = 1; y < 6; y++) add(p, 3, y, -3, Blocks.f_50183_); add(p, 3, 6, -3, Blocks.f_50455_);
            for (int x : new int[] {-3, 3}) for (int z : new int[] {-3, 3}) add(p, x, 1, z, Blocks.f_50081_);
            add(p, 0, 1, 2, Blocks.f_50327_);
        } else if (id.equals("gallevo:beyond_reach")) {
            // Columns as {x, z, height}; the top block of each differs from the rest.
            for (int[] at : new int[][] {{0, 0, 4}, {-2, 2, 2}, {3, -2, 3}}) for (int y = 1; y <= at[2]; y++)
                    add(p, at[0], y, at[1], y == at[2] ? Blocks.f_50719_ : Blocks.f_50204_);
        } else if (id.equals("gallevo:beyond_garden")) {
            // x takes -3, -1, 1, 3 and z takes -3, 0, 3, giving 12 columns. floorMod keeps the
            // extra height in 0..2 for negative sums: x -1, z 0 gives 2, so 4 high, where % would
            // give -1. A 4-high column shares y 4 with the block added next.
            for (int x = -3; x <= 3; x += 2) for (int z = -3; z <= 3; z += 3) {
                    for (int y = 1; y <= 2 + Math.floorMod(x + z, 3); y++) add(p, x, y, z, Blocks.f_50209_);
                    add(p, x, 4, z, BeyondWorlds.CRYSTAL.get());
                }
        } else if (id.equals("gallevo:cronenberg_earth")) {
            // Pillars at (-2,0) and (2,-2); the beam along z -2 overlaps the second pillar's top.
            for (int y = 1; y <= 4; y++) {
                add(p, -2, y, 0, Blocks.f_50453_);
                add(p, 2, y, -2, Blocks.f_50224_);
            }
            for (int x = -2; x <= 2; x++) add(p, x, 4, -2, Blocks.f_50223_);
            add(p, 1, 1, 2, Blocks.f_50181_);
        } else if (id.equals("gallevo:anatomy_park")) {
            // The bar at y 2 overlaps both posts at x -3 and 3.
            for (int x = -3; x <= 3; x++) add(p, x, 2, 0, Blocks.f_50453_);
            for (int y = 1; y < 5; y++) {
                add(p, -3, y, 0, Blocks.f_50453_);
                add(p, 3, y, 0, Blocks.f_50453_);
            }
            for (int z = -2; z <= 2; z++) add(p, 0, 1, z, Blocks.f_50330_);
        } else if (id.equals("gallevo:froopyland")) {
            // Three 3-high trunks, each under a 3 by 3 layer at y 4 centred on it.
            for (int[] at : new int[][] {{0, 0}, {-2, -2}, {2, 2}}) {
                for (int y = 1; y <= 3; y++) add(p, at[0], y, at[1], Blocks.f_50441_);
                for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) add(p, at[0] + x, 4, at[1] + z, Blocks.f_50100_);
            }
            add(p, -2, 1, 2, Blocks.f_50374_);
        } else
            if (id.equals("minecraft:the_end")) {
                for (int y = 1; y < 6; y++) add(p, 0, y, 0, Blocks.f_50080_);
                add(p, 0, 6, 0, Blocks.f_50492_);
            } else if (id.equals("minecraft:the_nether")) {
                // A frame in the z 0 plane, sides at x -2 and 2 and a top at y 4, hollow inside,
                // with one block at its bottom centre.
                for (int x = -2; x <= 2; x++) for (int y = 1; y <= 4; y++) if (Math.abs(x) == 2 || y == 4)
                            add(p, x, y, 0, Blocks.f_50197_);
                add(p, 0, 1, 0, Blocks.f_50701_);
            } else if (id.equals("gallevo:microverse")) {
                for (int x : new int[] {-2, 2}) for (int y = 1; y <= 4; y++) add(p, x, y, 0, Blocks.f_50075_);
                for (int z = -2; z <= 2; z++) add(p, 0, 1, z, Blocks.f_50205_);
                add(p, 0, 3, 0, Blocks.f_152587_);
            } else {
                // Every id without its own branch lands here, including gallevo:frozen_wastes and
                // gallevo:scorched_desert, which only pick a base.
                for (int y = 1; y <= 3; y++) add(p, 0, y, 0, Blocks.f_49999_);
                // Trims the 5 by 5 layer to 21 cells: (2,1) at 5 stays, the four corners at 8 go.
                for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) if (x * x + z * z < 6)
                            add(p, x, 4, z, Blocks.f_50050_);
                for (int y = 1; y <= 2; y++) {
                    add(p, -3, y, 2, Blocks.f_50652_);
                    add(p, -2, y, 2, Blocks.f_50705_);
                }
                add(p, -2, 3, 2, Blocks.f_50398_);
            }
        // Returns an unmodifiable copy, so callers cannot change cached lists.
        return List.copyOf(p);
    }

    public static void render(GuiGraphics g, String id, int x, int y, int size, float age) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns without building or drawing while f_91073_ is null.
        if (mc.f_91073_ == null) return;
        List<Piece> pieces = CACHE.computeIfAbsent(id, WorldMiniature::build);
        g.m_280168_().m_85836_();
        // Centres horizontally in the square and drops to 74% of its height, so the base sits low
        // in the box.
        g.m_280168_().m_252880_(x + size / 2f, y + size * 0.74f, 160f);
        // Size 60 gives 4 per grid unit for most ids and about 3.53 for the citadel, whose
        // radius-5 base needs more room.
        float s = size / (id.equals("gallevo:citadel") ? 17f : 15f);
        // The negated middle factor flips y so higher pieces appear further up the screen.
        g.m_280168_().m_85841_(s, -s, s);
        g.m_280168_().m_252781_(Axis.f_252529_.m_252977_(25f));
        // A fixed 25 tilt, then a turn of 35 plus 0.15 per unit of age: age 100 gives 50.
        g.m_280168_().m_252781_(Axis.f_252436_.m_252977_(35f + age * 0.15f));
        Lighting.m_166384_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (Piece p : pieces) {
            g.m_280168_().m_85836_();
            // The -0.5 in x and z centres each unit block on its grid column.
            g.m_280168_().m_85837_(p.x - 0.5, p.y, p.z - 0.5);
            mc.m_91289_().m_110912_(p.block, g.m_280168_(), buffers, 0xF000F0,
                    OverlayTexture.f_118083_);
            g.m_280168_().m_85849_();
        }
        // Flushed once after all pieces are queued.
        buffers.m_109911_();
        g.m_280168_().m_85849_();
        Lighting.m_84931_();
    }
}
