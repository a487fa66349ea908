/*
 * Drives Citadel citizens' daily routine: day time maps to three phases (work, café break, rest),
 * each with its own activity text. A MOVE goal walks non-special brokers to a work spot, a café
 * seat or a remembered home. The first time it runs near the city centre, it records home and
 * centre in the entity's persistent data, and CitadelBroker reads the home and phase keys for its
 * chat prefix. The reaction line depends on the player's claimed battery mission.
 */
package dev.gallevo;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class CitadelLife {
    static int phase(long day) {
        // Time within the day: 1000–11999 gives 0, 12000–17999 gives 1, and everything else
        // (0–999, 18000–23999) gives 2; 13000 gives 1 and 500 gives 2.
        long t = Math.floorMod(day, 24000); return t >= 1000 && t < 12000 ? 0 : t < 18000 && t >= 12000 ? 1 : 2;
    }
    static String activity(int phase) {
        return phase == 0 ? "Рабочая смена" : phase == 1 ? "Перерыв в кафе сектора" : "Отдых после смены";
    }
    static String reaction(ServerPlayer p) {
        CompoundTag q = Expeditions.mission(Expeditions.data(p), "battery");
        // Empty until the battery mission is claimed; choice "a" picks the first line, any other
        // choice picks the second.
        if (!q.m_128471_("claimed")) return "";
        return q.m_128461_("choice").equals("a")
                ? "Слышал, ты договорился с жителями батареи. Не каждый Рик так умеет."
                : "После твоего визита станция батареи погасла. Выгодный контракт, да?";
    }
    static class Routine extends Goal {
        /**
         * phase starts at -1, so no real phase matches before the first successful start;
         * attemptAfter throttles checks.
         */
        final CitadelBroker npc; BlockPos target; int phase = -1; long attemptAfter;
        Routine(CitadelBroker n) { npc = n; this.m_7021_(EnumSet.of(Goal.Flag.MOVE)); }
        @Override public boolean m_8036_() {
            if (!(npc.m_9236_() instanceof ServerLevel l) || !npc.special().isEmpty() || !l.m_46472_().m_135782_().toString().equals("gallevo:citadel") || !CitadelCity.ready(l)) return false;
            if (l.m_46467_() < attemptAfter) return false;
            // Set before the remaining checks, so even failed attempts retry no more than once per
            // 80 units.
            attemptAfter = l.m_46467_() + 80;
            CompoundTag n = npc.getPersistentData(); BlockPos o = CitadelCity.data(l).origin, center = o.m_7918_(0, 0, -57);
            if (!n.m_128441_("rv_routine_home")) {
                // 484 is 22 × 22; home is recorded as the current position only when the broker is
                // that close to the centre.
                if (npc.m_20238_(Vec3.m_82512_(center)) > 484) return false;
                n.m_128356_("rv_routine_home", npc.m_20183_().m_121878_());
                n.m_128356_("rv_routine_center", center.m_121878_());
            }
            // slot 0–5 spreads brokers: work x = -9 + 3·slot, z = -5; café x = -6 + 6·(slot % 3),
            // z = 3 or 5. Slot 4 gives work (3, -5) and café (0, 5).
            int next = phase(l.m_7654_().m_129783_().m_46468_()), slot = Math.floorMod(npc.m_20148_().hashCode(), 6);
            // Reads the stored centre, so a broker keeps the centre it first recorded.
            center = BlockPos.m_122022_(n.m_128454_("rv_routine_center"));
            BlockPos wanted = next == 0 ? center.m_7918_(-9 + slot * 3, 0, -5) : next == 1 ? center.m_7918_(-6 + slot % 3 * 6, 0, 3 + slot / 3 * 2) : BlockPos.m_122022_(n.m_128454_("rv_routine_home"));
            target = stand(l, wanted); if (target == null) return false; phase = next; n.m_128405_("rv_routine_phase", next);
            // Starts only when the value compared with 4 exceeds it; continuing then requires it
            // to exceed 2.
            npc.m_21446_(target, 3); return npc.m_20238_(Vec3.m_82539_(target)) > 4;
        }
        /**
         * Stops as soon as the day phase changes, navigation reports m_26571_, or the broker is
         * close enough.
         */
        @Override public boolean m_8045_() { return target != null && npc.m_9236_() instanceof ServerLevel l && phase(l.m_7654_().m_129783_().m_46468_()) == phase && !npc.m_21573_().m_26571_() && npc.m_20238_(Vec3.m_82539_(target)) > 2; }
        @Override public void m_8056_() { npc.m_21573_().m_26519_(target.m_123341_() + .5, target.m_123342_(), target.m_123343_() + .5, .85); }
        @Override public void m_8041_() { npc.m_21573_().m_26573_(); }
    }

    /**
     * Scans squares of radius 0 to 3 at the same height and returns the first cell passing the
     * checks on itself and the blocks above and below, or null after all four squares.
     */
    static BlockPos stand(ServerLevel l, BlockPos at) {
        for (int radius = 0; radius <= 3; radius++) for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
            BlockPos p = at.m_7918_(x, 0, z);
            if (l.m_46805_(p) && l.m_8055_(p).m_60812_(l, p).m_83281_() && l.m_8055_(p.m_7494_()).m_60812_(l, p.m_7494_()).m_83281_()
                    && l.m_6425_(p).m_76178_() && l.m_8055_(p.m_7495_()).m_60783_(l, p.m_7495_(), Direction.UP)
                    && !l.m_8055_(p.m_7495_()).m_60713_(Blocks.f_50450_)) return p;
        }
        return null;
    }
    private CitadelLife() {}
}
