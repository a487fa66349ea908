// Plain stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Straight-line navigation: each tick the mob steps toward its target at attribute speed x modifier blocks. */
public abstract class PathNavigation {
    protected final Mob f_26494_; protected final Level f_26495_;
    private Vec3 target; private Entity follow; private double speed; private Path path;
    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }
    protected boolean flying() { return false; }
    /** Reachable when within 128 blocks; the path goes straight to the block. */
    public Path m_7864_(BlockPos pos, int accuracy) { return new Path(pos, f_26494_.m_20238_(Vec3.m_82539_(pos)) <= 128 * 128); }
    public Path m_26524_(double x, double y, double z, int accuracy) { return m_7864_(BlockPos.m_274561_(x, y, z), accuracy); }
    public boolean m_26519_(double x, double y, double z, double speed) {
        Path p = m_7864_(BlockPos.m_274561_(x, y, z), 0);
        if (p == null || !p.m_77403_()) return false;
        this.path = p; this.follow = null; this.target = new Vec3(x, y, z); this.speed = speed; return true;
    }
    public boolean m_5624_(Entity e, double speed) {
        if (!m_26519_(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed)) return false;
        this.follow = e; return true;
    }
    public boolean m_26536_(Path p, double speed) {
        if (p == null || !p.m_77403_()) { path = null; target = null; return false; }
        BlockPos t = p.m_77406_(); this.path = p; this.follow = null; this.target = Vec3.m_82539_(t); this.speed = speed; return true;
    }
    public boolean m_26571_() { return target == null; }
    public void m_26573_() { target = null; follow = null; path = null; }
    public void m_7638_() {
        if (target == null) return;
        if (follow != null) { if (!follow.m_6084_() || follow.m_9236_() != f_26494_.m_9236_()) { m_26573_(); return; } target = follow.m_20182_(); }
        double close = follow != null ? Math.max(1.0, (f_26494_.m_20205_() + follow.m_20205_()) * 0.75) : 0.5;
        if (step(f_26494_, target.f_82479_, target.f_82480_, target.f_82481_, speed, flying(), close) && follow == null) m_26573_();
    }
    /** One straight step toward (x,y,z); true when within `close` blocks. Ground mobs step up one block, not more. */
    public static boolean step(Mob mob, double x, double y, double z, double modifier, boolean fly, double close) {
        double dx = x - mob.m_20185_(), dy = y - mob.m_20186_(), dz = z - mob.m_20189_();
        double dist = fly ? Math.sqrt(dx * dx + dy * dy + dz * dz) : Math.sqrt(dx * dx + dz * dz);
        if (dist <= close) return true;
        double v = Math.min(dist - close * 0.5, Math.max(0.02, mob.m_21133_(Attributes.f_22279_) * modifier));
        double sx = dx / dist * v, sz = dz / dist * v, sy = fly ? dy / dist * v : 0;
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;
        mob.m_146922_(yaw); mob.m_5618_(yaw); mob.m_5616_(yaw);
        if (!fly) {
            BlockPos ahead = BlockPos.m_274561_(mob.m_20185_() + sx, mob.m_20186_() + 0.01, mob.m_20189_() + sz);
            if (!mob.m_9236_().m_8055_(ahead).m_60795_()) {
                if (!mob.m_9236_().m_8055_(ahead.m_7494_()).m_60795_() || !mob.m_9236_().m_8055_(ahead.m_6630_(2)).m_60795_()) return false;
                mob.m_6034_(mob.m_20185_(), ahead.m_123342_() + 1, mob.m_20189_());
            }
        }
        mob.m_6478_(MoverType.SELF, new Vec3(sx, sy, sz));
        return false;
    }
}
