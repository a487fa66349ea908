/*
 * Finds where a portal would open on the block surface an actor looks at and whether the spot has
 * room. aim casts a ray up to 24 blocks from the eye and turns the hit face into a yaw and pitch;
 * it returns null when the actor is not on a server level or nothing solid is hit.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Places a portal on the block the actor looks at within 24 blocks and checks that it has room. */
public record PortalPlacement(Vec3 anchor, float yaw, float pitch, boolean valid) {
    public static PortalPlacement aim(Entity actor) {
        if (!(actor.m_9236_() instanceof ServerLevel l)) {
            return null;
        }

        Vec3 eye = actor.m_146892_();
        BlockHitResult hit = l.m_45547_(new ClipContext(eye, eye.m_82549_(actor.m_20154_().m_82490_(24.0)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, actor));

        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return null;
        }

        Direction dir = hit.m_82434_();
        // Side faces use their own facing; floors and ceilings keep the actor's yaw and tilt to
        // -90 or 90.
        float yaw = dir.m_122434_().m_122479_() ? dir.m_122435_() : actor.m_146908_();
        float pitch = dir == Direction.UP ? -90.0F : dir == Direction.DOWN ? 90.0F : 0.0F;
        PortalFrame f = PortalFrame.of(yaw, pitch);
        Vec3 center = hit.m_82450_().m_82549_(f.normal().m_82490_(0.06));
        boolean good = center.f_82480_ - 2.0 > l.m_141937_() && center.f_82480_ + 2.0 < l.m_151558_()
                && l.m_6857_().m_61937_(BlockPos.m_274446_(center));

        // Nine probe blocks, at -1.05, 0, 1.05 across and -1.35, 0, 1.35 up, sit 0.15 in front of
        // the face; any failing the collision-shape or fluid check marks the spot invalid.
        for (double u : new double[]{-1.05, 0.0, 1.05}) {
            for (double v : new double[]{-1.35, 0.0, 1.35}) {
                BlockPos p = BlockPos.m_274446_(center.m_82549_(f.right().m_82490_(u))
                        .m_82549_(f.up().m_82490_(v)).m_82549_(f.normal().m_82490_(0.15)));

                if (!l.m_8055_(p).m_60812_(l, p).m_83281_() || !l.m_6425_(p).m_76178_()) {
                    good = false;
                }
            }
        }

        // The anchor is the face center lowered by 1.5.
        return new PortalPlacement(center.m_82520_(0.0, -1.5, 0.0), yaw, pitch, good);
    }
}
