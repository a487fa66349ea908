// Plain stand-in for net.minecraft.core.particles.ParticleTypes of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

// vanilla particle types the mod sends; nothing is drawn
public final class ParticleTypes {
    /**
     * These are plain instances with no id, while in the game each particle type is registered in
     * the particle type registry.
     */
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType f_123748_ = new SimpleParticleType();
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
    public static final SimpleParticleType f_123796_ = new SimpleParticleType();
    public static final SimpleParticleType f_123797_ = new SimpleParticleType();
    public static final SimpleParticleType f_123810_ = new SimpleParticleType();
    public static final SimpleParticleType f_123812_ = new SimpleParticleType();
    public static final SimpleParticleType f_175821_ = new SimpleParticleType();
    public static final SimpleParticleType f_175830_ = new SimpleParticleType();
    public static final SimpleParticleType f_175833_ = new SimpleParticleType();
    public static final SimpleParticleType f_235902_ = new SimpleParticleType();
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>();
}
