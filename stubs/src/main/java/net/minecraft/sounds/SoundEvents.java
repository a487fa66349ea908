// Plain stand-in for net.minecraft.sounds.SoundEvents of Minecraft 1.20.1, made for this project.
package net.minecraft.sounds;

public class SoundEvents {
}
