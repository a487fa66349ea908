// Plain stand-in for net.minecraft.world.entity.monster.Monster of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.monster;

public abstract class Monster extends net.minecraft.world.entity.PathfinderMob {
}
