// Plain stand-in for net.minecraft.world.entity.ai.goal.LookAtPlayerGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_; protected final Class<? extends LivingEntity> f_25517_; protected final float f_25514_;
    protected LivingEntity f_25513_; private int time;
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float range) { this.f_25512_ = mob; this.f_25517_ = type; this.f_25514_ = range; m_7021_(EnumSet.of(Flag.LOOK)); }
    @Override public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= 0.02F) return false;
        LivingEntity best = null; double bestD = f_25514_ * f_25514_;
        // Picks the nearest live entity in range with no line-of-sight test, which the game's goal
        // applies through its targeting conditions.
        for (LivingEntity e : f_25512_.m_9236_().m_45976_(f_25517_, f_25512_.m_20191_().m_82377_(f_25514_, 3, f_25514_)))
            if (e != f_25512_ && e.m_6084_() && f_25512_.m_20280_(e) < bestD) { best = e; bestD = f_25512_.m_20280_(e); }
        f_25513_ = best; return best != null;
    }
    @Override public boolean m_8045_() { return f_25513_ != null && f_25513_.m_6084_() && f_25512_.m_20280_(f_25513_) <= f_25514_ * f_25514_ && time > 0; }
    @Override public void m_8056_() { time = 40 + f_25512_.m_217043_().m_188503_(40); }
    @Override public void m_8041_() { f_25513_ = null; }
    @Override public void m_8037_() { if (f_25513_ != null) f_25512_.m_21563_().m_24960_(f_25513_, 10, 40); time--; }
}
