// Plain stand-in for net.minecraft.world.phys.EntityHitResult of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
