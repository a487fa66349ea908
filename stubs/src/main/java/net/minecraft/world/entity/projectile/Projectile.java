// Plain stand-in for net.minecraft.world.entity.projectile.Projectile of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
