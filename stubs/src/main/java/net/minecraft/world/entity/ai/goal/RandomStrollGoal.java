// Plain stand-in for net.minecraft.world.entity.ai.goal.RandomStrollGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

/** Now and then walks to a random spot within 10 blocks. */
public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_; protected final double f_25729_; protected final boolean flying;
    private Vec3 wanted;
    public RandomStrollGoal(PathfinderMob mob, double speed, boolean flying) { this.f_25725_ = mob; this.f_25729_ = speed; this.flying = flying; m_7021_(EnumSet.of(Flag.MOVE)); }
    @Override public boolean m_8036_() {
        if (f_25725_.m_20160_() || f_25725_.m_5448_() != null || f_25725_.m_217043_().m_188503_(120) != 0) return false;
        var r = f_25725_.m_217043_();
        // Any point in the 21-block square, unchecked; the game picks a pathable position, and its
        // water-avoiding subclasses avoid water, which these do not.
        double x = f_25725_.m_20185_() + r.m_188503_(21) - 10, z = f_25725_.m_20189_() + r.m_188503_(21) - 10;
        double y = flying ? f_25725_.m_20186_() + r.m_188503_(7) - 3 : f_25725_.m_20186_();
        wanted = new Vec3(x, y, z);
        return true;
    }
    @Override public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_(); }
    @Override public void m_8056_() { f_25725_.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, f_25729_); }
    @Override public void m_8041_() { f_25725_.m_21573_().m_26573_(); }
}
