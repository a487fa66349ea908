// Plain stand-in for net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { super(mob, speed, false); }
}
