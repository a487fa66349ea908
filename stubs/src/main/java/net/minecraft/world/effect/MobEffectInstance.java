// Plain stand-in for net.minecraft.world.effect.MobEffectInstance of Minecraft 1.20.1, made for this project.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect; private int duration, amplifier; private final boolean ambient, visible;
    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }
    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier; this.ambient = ambient; this.visible = visible;
    }
    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean m_19571_() { return ambient; }
    public boolean m_19572_() { return visible; }
    /** Keeps the stronger, then the longer, of two instances of one effect; true if this one changed. */
    public boolean m_19558_(MobEffectInstance o) {
        if (o.amplifier > amplifier) { amplifier = o.amplifier; duration = o.duration; return true; }
        if (o.amplifier == amplifier && duration != -1 && (o.duration == -1 || o.duration > duration)) { duration = o.duration; return true; }
        return false;
    }
    /** Counts one tick down; false once it has run out. */
    public boolean m_19552_(net.minecraft.world.entity.LivingEntity entity, Runnable onChange) { return duration == -1 || --duration > 0; }
    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
