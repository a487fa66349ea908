// Plain stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Every few ticks picks the nearest valid entity of the class within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_; private final Predicate<LivingEntity> filter;
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> filter) { this(mob, type, 10, mustSee, false, filter); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int interval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> filter) { super(mob, mustSee); this.f_26048_ = type; this.filter = filter; }
    @Override public boolean m_8036_() {
        // Ignores interval and mustReach: the chance is always one in ten per call, where the game
        // derives it from interval.
        if (f_26135_.m_217043_().m_188503_(10) != 0) return false;
        double r = m_7623_(); T best = null; double bestD = Double.MAX_VALUE;
        for (T e : f_26135_.m_9236_().m_45976_(f_26048_, f_26135_.m_20191_().m_82377_(r, 4, r)))
            if (valid(e) && (filter == null || filter.test(e)) && f_26135_.m_20280_(e) < bestD) { best = e; bestD = f_26135_.m_20280_(e); }
        f_26137_ = best; return best != null;
    }
}
