// Plain stand-in for net.minecraft.world.entity.projectile.ProjectileUtil of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}
    /** The entity (passing the filter) whose box, grown by 0.3, the segment from-to meets first within maxDistSqr. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult best = null; double bestD = maxDistSqr;
        for (Entity c : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            var at = c.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (at.isPresent() && from.m_82557_(at.get()) < bestD) { bestD = from.m_82557_(at.get()); best = new EntityHitResult(c, at.get()); }
        }
        return best;
    }
    /** Walks the motion vector in small steps: the first entity (passing the filter) or non-air block met is the hit. */
    public static HitResult m_278158_(Entity e, Predicate<Entity> filter) {
        Vec3 from = e.m_20182_(), motion = e.m_20184_(), to = from.m_82549_(motion);
        double len = motion.m_82553_();
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        double ax = Math.abs(motion.f_82479_), ay = Math.abs(motion.f_82480_), az = Math.abs(motion.f_82481_);
        // The face is the one opposing the largest motion axis, so falling (0,-1,0) gives UP, not
        // the face a ray would cross.
        Direction face = ay >= ax && ay >= az ? (motion.f_82480_ > 0 ? Direction.DOWN : Direction.UP)
                : ax >= az ? (motion.f_82479_ > 0 ? Direction.WEST : Direction.EAST) : (motion.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH);
        var candidates = e.m_9236_().m_6249_(e, e.m_20191_().m_82369_(motion).m_82400_(1.0), x -> filter.test(x));
        for (int i = 1; i <= steps; i++) {
            Vec3 p = from.m_82549_(motion.m_82490_((double) i / steps));
            for (Entity c : candidates) {
                AABB box = c.m_20191_().m_82400_(0.3);
                if (box.m_82390_(p)) return new EntityHitResult(c, p);
            }
            BlockPos bp = BlockPos.m_274446_(p);
            // Any non-air block counts as solid, even one without collision, where Minecraft clips
            // against block shapes.
            if (!e.m_9236_().m_8055_(bp).m_60795_()) return new BlockHitResult(p, face, bp, false);
        }
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }
}
