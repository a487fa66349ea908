// Plain stand-in for net.minecraft.world.entity.boss.enderdragon.EnderDragon of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon extends net.minecraft.world.entity.Mob {
}
