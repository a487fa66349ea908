/*
 * Applies the world changes from the "battery" mission after the player has claimed it, in the
 * microverse level around the mission's stored origin. If choice "b" was made, blocks of one type
 * at two side spots and above three ExpeditionSites nodes are replaced with another block. The
 * consequence_v15 flag is set at the end whichever choice was made, so the changes run at most
 * once for each mission state.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

public final class MissionConsequences {
    private MissionConsequences() {
    }

    static void apply(final ServerPlayer player, final String id, final CompoundTag state) {
        // The method does nothing unless the mission is "battery", has been claimed, has not been
        // handled yet, and has a stored origin.
        if (!id.equals("battery") || !state.m_128471_("claimed") || state.m_128471_("consequence_v15") || !state.m_128441_("origin")) return;
        final var level = TravelSystem.level(player.f_8924_, "gallevo:microverse");
        // If the microverse level is not found, the method returns before setting the flag, so a
        // later call will try again.
        if (level == null) return;
        final var origin = BlockPos.m_122022_(state.m_128454_("origin"));
        final var destroy = state.m_128461_("choice").equals("b");
        for (final var side : new int[]{-1, 1}) {
            // For example, an origin of (100, 64, 200) gives side positions (81, 74, 206) and
            // (119, 74, 206).
            final var sidePos = origin.m_7918_(side * 19, 10, 6);
            // The chunk is loaded before its block is read, so the check works even when no player
            // is nearby.
            level.m_46745_(sidePos);
            // A block is replaced only if it is still of the expected type, so blocks the player
            // has already changed are left alone.
            if (level.m_8055_(sidePos).m_60713_(Blocks.f_50386_) && destroy) level.m_7731_(sidePos, Blocks.f_50497_.m_49966_(), 3);
        }
        if (destroy) for (var i = 0; i < 3; i++) {
            // Each of the three nodes is checked 4 blocks above the position ExpeditionSites
            // returns for it.
            final var nodePos = ExpeditionSites.node(origin, i).m_7918_(0, 4, 0);
            level.m_46745_(nodePos);
            if (level.m_8055_(nodePos).m_60713_(Blocks.f_50386_)) level.m_7731_(nodePos, Blocks.f_50497_.m_49966_(), 3);
        }
        // The flag is set even when choice was not "b" and nothing changed, so the choice cannot
        // be applied later.
        state.m_128379_("consequence_v15", true);
    }
}
