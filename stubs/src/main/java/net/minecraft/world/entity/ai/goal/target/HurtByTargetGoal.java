// Plain stand-in for net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Targets whoever hurt the mob last. */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] ignore; private int seen;
    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignore) { super(mob, true); this.ignore = ignore; }
    @Override public boolean m_8036_() {
        LivingEntity by = f_26135_.m_21188_();
        if (by == null || f_26135_.m_21213_() == seen) return false;
        for (Class<?> c : ignore) if (c.isInstance(by)) return false;
        // Any alive attacker passes here; the game requires its targeting check to pass.
        f_26137_ = by; return valid(by) || by.m_6084_();
    }
    @Override public void m_8056_() { seen = f_26135_.m_21213_(); super.m_8056_(); }
}
