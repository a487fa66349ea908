// Plain stand-in for net.minecraft.world.entity.ai.goal.FloatGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Swims up in water; the stand-in has no water, so it never runs. */
public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) { m_7021_(java.util.EnumSet.of(Flag.JUMP)); }
    @Override public boolean m_8036_() { return false; }
}
