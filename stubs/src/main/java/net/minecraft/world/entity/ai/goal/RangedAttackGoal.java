// Plain stand-in for net.minecraft.world.entity.ai.goal.RangedAttackGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

/** Closes to the attack radius and fires every interval ticks. */
public class RangedAttackGoal extends Goal {
    private final Mob mob; private final RangedAttackMob ranged; private final double speed; private final int interval; private final float radius;
    private int attackTime = -1;
    public RangedAttackGoal(RangedAttackMob ranged, double speed, int interval, float radius) {
        this.ranged = ranged; this.mob = (Mob) ranged; this.speed = speed; this.interval = interval; this.radius = radius;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }
    @Override public boolean m_8036_() { LivingEntity t = mob.m_5448_(); return t != null && t.m_6084_(); }
    @Override public void m_8041_() { attackTime = -1; mob.m_21573_().m_26573_(); }
    @Override public boolean m_183429_() { return true; }
    @Override public void m_8037_() {
        LivingEntity t = mob.m_5448_(); if (t == null) return;
        double d = mob.m_20280_(t);
        // Stops as soon as the target is within radius, seen or not; the game keeps closing in
        // until it has seen the target for five ticks in a row.
        if (d > radius * radius) mob.m_21573_().m_5624_(t, speed); else mob.m_21573_().m_26573_();
        mob.m_21563_().m_24960_(t, 30, 30);
        if (--attackTime == 0) {
            if (!mob.m_142582_(t)) return;
            ranged.m_6504_(t, (float) Math.max(0.1, Math.min(1.0, Math.sqrt(d) / radius)));
            attackTime = interval;
        } else if (attackTime < 0) attackTime = interval;
    }
}
