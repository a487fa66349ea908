// Plain stand-in for net.minecraft.world.entity.boss.wither.WitherBoss of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.boss.wither;

public class WitherBoss extends net.minecraft.world.entity.monster.Monster {
}
