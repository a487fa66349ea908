// Plain stand-in for net.minecraft.world.entity.player.Player of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
