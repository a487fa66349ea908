// Plain stand-in for net.minecraft.world.entity.projectile.Arrow of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.projectile;

public class Arrow extends AbstractArrow {
}
