// Plain stand-in for net.minecraft.world.entity.ai.control.MoveControl of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.phys.Vec3;

/** Steps straight toward a wanted position, or strafes, once per AI tick. */
public class MoveControl {
    protected final Mob f_24974_;
    protected double f_24975_, f_24976_, f_24977_, f_24978_;
    protected boolean wanted; protected float strafeF, strafeS; protected boolean strafing;
    public MoveControl(Mob mob) { this.f_24974_ = mob; }
    protected boolean flying() { return false; }
    public void m_6849_(double x, double y, double z, double speed) { f_24975_ = x; f_24976_ = y; f_24977_ = z; f_24978_ = speed; wanted = true; strafing = false; }
    public void m_24988_(float forward, float strafe) { strafeF = forward; strafeS = strafe; strafing = true; wanted = false; f_24978_ = 0.25; }
    /**
     * Moves the mob directly; the game's control only sets the mob's speed and forward and
     * sideways input, which its travel step then applies.
     */
    public void m_8126_() {
        if (strafing) {
            strafing = false;
            double v = f_24974_.m_21133_(Attributes.f_22279_) * f_24978_;
            float yaw = f_24974_.m_146908_() * 0.017453292F;
            double sx = strafeS * Math.cos(yaw) - strafeF * Math.sin(yaw), sz = strafeF * Math.cos(yaw) + strafeS * Math.sin(yaw);
            f_24974_.m_6478_(MoverType.SELF, new Vec3(sx * v, 0, sz * v));
        } else if (wanted) {
            if (PathNavigation.step(f_24974_, f_24975_, f_24976_, f_24977_, f_24978_, flying(), 0.3)) wanted = false;
        }
    }
}
