package dev.gallevo;

import net.minecraft.world.phys.Vec3;

/** A portal's own axes for a yaw and pitch: right and up span the quad, normal points out of its face. */
public record PortalFrame(Vec3 right, Vec3 up, Vec3 normal) {
    public static PortalFrame of(float yawDegrees, float pitchDegrees) {
        double y = Math.toRadians(yawDegrees), p = Math.toRadians(pitchDegrees);
        double sy = Math.sin(y), cy = Math.cos(y), sp = Math.sin(p), cp = Math.cos(p);
        return new PortalFrame(new Vec3(cy, 0, sy), new Vec3(-sp * sy, cp, sp * cy), new Vec3(-cp * sy, -sp, cp * cy));
    }

    /** Turns a vector half a turn about up from this portal's axes into the other's: in through one, out of the other. */
    public Vec3 mapTo(PortalFrame dest, Vec3 v) {
        return dest.right.m_82490_(-v.m_82526_(right)).m_82549_(dest.up.m_82490_(v.m_82526_(up)))
                .m_82549_(dest.normal.m_82490_(-v.m_82526_(normal)));
    }
}
