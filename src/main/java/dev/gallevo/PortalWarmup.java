/*
 * Loads the 3×3 chunks around the destination stored in the selected gun tag, inside the level
 * named by key. It runs at most once per 60 ticks of game time, and the deadline is stored in that
 * same tag.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.Vec3;

public final class PortalWarmup {
    public static void request(ServerPlayer owner, String key) {
        CompoundTag tag = BeyondGun.selected(owner);
        long now = owner.f_8924_.m_129783_().m_46467_();
        // A deadline still ahead of now means a request within the last 60 ticks, so nothing is
        // loaded.
        if (tag.m_128454_("rv_warmup_after") > now) return;
        ServerLevel to = TravelSystem.level(owner.f_8924_, key);
        if (to == null) return;
        Vec3 destination = new Vec3(tag.m_128459_("rv_dest_x"), tag.m_128459_("rv_dest_y"), tag.m_128459_("rv_dest_z"));
        // Non-finite coordinates or a block outside the target level's world border stop the
        // request before any chunk work.
        if (!TravelSystem.finite(destination) || !to.m_6857_().m_61937_(BlockPos.m_274446_(destination))) return;
        // The deadline is stamped before loading, so a failing load still waits out the cooldown.
        tag.m_128356_("rv_warmup_after", now + 60L);
        ChunkPos center = new ChunkPos(BlockPos.m_274446_(destination));
        // Offsets -1..1 on both axes cover the centre chunk and its eight neighbours.
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            ChunkPos position = new ChunkPos(center.f_45578_ + x, center.f_45579_ + z);
            // Each chunk gets a ticket of level 2 keyed by the owner's position, then is requested
            // at full status with loading allowed.
            to.m_7726_().m_8387_(TicketType.f_9447_, position, 2, owner.m_20183_());
            to.m_7726_().m_8431_(position.f_45578_, position.f_45579_, ChunkStatus.f_62326_, true);
        }
    }
}
