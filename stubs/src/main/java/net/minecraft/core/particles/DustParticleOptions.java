// Plain stand-in for net.minecraft.core.particles.DustParticleOptions of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;
    public DustParticleOptions(Vector3f color, float scale) { this.color = color; this.scale = scale; }
    public Vector3f m_252837_() { return color; }
    public float m_175813_() { return scale; }
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.f_123811_; }
}
