// Plain stand-in for net.minecraft.world.damagesource.DamageTypes of Minecraft 1.20.1, made for this project.
package net.minecraft.world.damagesource;

public class DamageTypes {
}
