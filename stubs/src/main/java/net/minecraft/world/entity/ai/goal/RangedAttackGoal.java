// Plain stand-in for net.minecraft.world.entity.ai.goal.RangedAttackGoal of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.goal;

public class RangedAttackGoal extends Goal {
}
