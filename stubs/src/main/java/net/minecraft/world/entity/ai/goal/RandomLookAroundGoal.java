// Plain stand-in for net.minecraft.world.entity.ai.goal.RandomLookAroundGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob; private int time;
    public RandomLookAroundGoal(Mob mob) { this.mob = mob; m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK)); }
    @Override public boolean m_8036_() { return mob.m_217043_().m_188501_() < 0.02F; }
    @Override public boolean m_8045_() { return time >= 0; }
    /**
     * Turns the head once here; the game aims the look control every tick.
     */
    @Override public void m_8056_() { time = 20 + mob.m_217043_().m_188503_(20); mob.m_5616_(mob.m_6080_() + (mob.m_217043_().m_188501_() - 0.5F) * 120F); }
    @Override public void m_8037_() { time--; }
}
