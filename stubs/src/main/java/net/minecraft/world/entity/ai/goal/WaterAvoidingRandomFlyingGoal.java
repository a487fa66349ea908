// Plain stand-in for net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomFlyingGoal extends RandomStrollGoal {
    public WaterAvoidingRandomFlyingGoal(PathfinderMob mob, double speed) { super(mob, speed, true); }
}
