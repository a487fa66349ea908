// Plain stand-in for net.minecraft.core.particles.ParticleOptions of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
