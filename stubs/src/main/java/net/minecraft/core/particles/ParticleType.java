// Plain stand-in for net.minecraft.core.particles.ParticleType of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
