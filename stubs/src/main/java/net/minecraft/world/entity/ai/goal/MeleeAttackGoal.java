// Plain stand-in for net.minecraft.world.entity.ai.goal.MeleeAttackGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Walks at the target and hits it once in reach, every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob f_25540_; private final double speed; private final boolean followUnseen; private int cooldown;
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followUnseen) { this.f_25540_ = mob; this.speed = speed; this.followUnseen = followUnseen; m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    @Override public boolean m_8036_() { LivingEntity t = f_25540_.m_5448_(); return t != null && t.m_6084_(); }
    @Override public boolean m_8045_() { LivingEntity t = f_25540_.m_5448_(); return t != null && t.m_6084_() && !(t instanceof net.minecraft.world.entity.player.Player p && (p.m_5833_() || p.m_7500_())); }
    @Override public void m_8056_() { f_25540_.m_21573_().m_5624_(f_25540_.m_5448_(), speed); f_25540_.m_21561_(true); cooldown = 0; }
    @Override public void m_8041_() { f_25540_.m_21573_().m_26573_(); f_25540_.m_21561_(false); }
    @Override public boolean m_183429_() { return true; }
    @Override public void m_8037_() {
        LivingEntity t = f_25540_.m_5448_(); if (t == null) return;
        f_25540_.m_21563_().m_24960_(t, 30, 30);
        // Repaths every tick, where the game waits ticks between repaths; followUnseen is never
        // read, though the game uses it to decide whether a finished path ends the goal.
        f_25540_.m_21573_().m_5624_(t, speed);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = f_25540_.m_20205_() * 2.0F * f_25540_.m_20205_() * 2.0F + t.m_20205_();
        if (f_25540_.m_20280_(t) <= reach && cooldown <= 0) { cooldown = 20; f_25540_.m_6674_(InteractionHand.MAIN_HAND); f_25540_.m_7327_(t); }
    }
}
