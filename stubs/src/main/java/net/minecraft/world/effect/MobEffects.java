// Plain stand-in for net.minecraft.world.effect.MobEffects of Minecraft 1.20.1, made for this project.
package net.minecraft.world.effect;

public class MobEffects {
}
