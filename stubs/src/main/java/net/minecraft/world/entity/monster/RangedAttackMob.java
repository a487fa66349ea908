// Plain stand-in for net.minecraft.world.entity.monster.RangedAttackMob of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.monster;

public interface RangedAttackMob {
}
