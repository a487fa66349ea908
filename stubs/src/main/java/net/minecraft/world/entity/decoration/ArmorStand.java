// Plain stand-in for net.minecraft.world.entity.decoration.ArmorStand of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
