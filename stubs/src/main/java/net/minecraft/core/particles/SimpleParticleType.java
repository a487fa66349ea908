// Plain stand-in for net.minecraft.core.particles.SimpleParticleType of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
