// Plain stand-in for net.minecraft.world.entity.ai.control.LookControl of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the head (and pitch) to the wanted point at the next AI tick. */
public class LookControl {
    protected final Mob f_24937_; private Vec3 wanted;
    public LookControl(Mob mob) { this.f_24937_ = mob; }
    public void m_24960_(Entity e, float yawSpeed, float pitchSpeed) { wanted = e.m_146892_(); }
    public void m_24946_(double x, double y, double z) { wanted = new Vec3(x, y, z); }
    public void m_8128_() {
        if (wanted == null) return;
        double dx = wanted.f_82479_ - f_24937_.m_20185_(), dy = wanted.f_82480_ - f_24937_.m_20188_(), dz = wanted.f_82481_ - f_24937_.m_20189_();
        f_24937_.m_5616_((float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F);
        f_24937_.m_146926_((float) -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875D));
        wanted = null;
    }
}
