// Plain stand-in for net.minecraft.world.entity.projectile.AbstractArrow of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.projectile;

public abstract class AbstractArrow extends Projectile {
}
