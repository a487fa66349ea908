// Plain stand-in for net.minecraft.core.particles.DustParticleOptions of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {}
}
