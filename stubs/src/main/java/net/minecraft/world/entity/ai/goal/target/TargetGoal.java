// Plain stand-in for net.minecraft.world.entity.ai.goal.target.TargetGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_; protected final boolean f_26136_;
    protected LivingEntity f_26137_;
    public TargetGoal(Mob mob, boolean mustSee) { this.f_26135_ = mob; this.f_26136_ = mustSee; m_7021_(java.util.EnumSet.of(Flag.TARGET)); }
    protected double m_7623_() { return f_26135_.m_21133_(Attributes.f_22277_); }
    protected boolean valid(LivingEntity t) {
        // Drops a must-see target the moment sight breaks, where the game allows some unseen
        // ticks; teams go unchecked here.
        return t != null && t.m_6084_() && t != f_26135_ && t.m_9236_() == f_26135_.m_9236_() && !(t instanceof Player p && (p.m_5833_() || p.m_7500_()))
                && f_26135_.m_20280_(t) <= m_7623_() * m_7623_() && (!f_26136_ || f_26135_.m_142582_(t));
    }
    @Override public boolean m_8045_() { LivingEntity t = f_26135_.m_5448_(); return t != null && (t == f_26137_ || f_26137_ == null) && valid(t); }
    @Override public void m_8056_() { f_26135_.m_6710_(f_26137_); }
    @Override public void m_8041_() { f_26135_.m_6710_(null); f_26137_ = null; }
}
