// Plain stand-in for net.minecraft.world.damagesource.DamageSource of Minecraft 1.20.1, made for this project.
package net.minecraft.world.damagesource;

public class DamageSource {
}
