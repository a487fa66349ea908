/*
 * Holds a single preview in static fields: begin fixes its center, facing and color, and tick, run
 * once per client tick, draws the ring and counts down. A new begin replaces any running preview.
 * Riding a Saucer switches to a larger ring farther ahead and higher.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

/**
 * Client-side particle ring in front of the player showing where a portal
 * opens. It lasts 80 ticks or until a travel portal appears at its center.
 */
@OnlyIn(Dist.CLIENT)
public final class PortalPreview {
    private static int remaining;
    private static int age;
    private static Vec3 center;
    private static float yaw;
    private static boolean wide;
    private static boolean golden;

    public static void begin(Player p) {
        begin(p, PortalFuel.gun(p));
    }

    public static void begin(Player p, ItemStack gun) {
        golden = BeyondGun.golden(gun);
        wide = p.m_20202_() instanceof Saucer;
        Vec3 base = wide ? p.m_20202_().m_20182_() : p.m_20182_();
        yaw = wide ? p.m_20202_().m_146908_() : p.m_146908_();
        // Rotates the forward unit vector by the yaw in radians, so the ring sits straight ahead:
        // 3 blocks out and 1.5 up on foot, 9 out and 2.8 up on a Saucer.
        Vec3 forward = new Vec3(0.0, 0.0, 1.0).m_82524_(-yaw * 0.017453292F);
        center = base.m_82549_(forward.m_82490_(wide ? 9.0 : 3.0)).m_82520_(0.0, wide ? 2.8 : 1.5, 0.0);
        remaining = 80;
        age = 0;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();

        // The post-decrement gives exactly 80 drawn ticks after begin; resetting to 0 keeps the
        // counter from going negative.
        if (mc.f_91073_ == null || mc.f_91074_ == null || remaining-- <= 0) {
            remaining = 0;
            return;
        }

        age++;

        for (TravelPortal portal : (List<TravelPortal>) (List) mc.f_91073_.m_45976_(TravelPortal.class,
                new AABB(center, center).m_82400_(6.0))) {
            // A portal counts as arrived when its own center, raised the same way, lies within 1
            // block (squared distance below 1).
            if (portal.m_20182_().m_82520_(0.0, portal.wide() ? 2.8 : 1.5, 0.0).m_82557_(center) < 1.0) {
                remaining = 0;
                return;
            }
        }

        float t = Math.min(1.0F, age / 16.0F);
        // Smoothstep growth over 16 ticks: at age 8, t = 0.5 and size = 0.5; from age 16 on the
        // ring is full size.
        float size = t * t * (3.0F - 2.0F * t);
        Vec3 right = new Vec3(1.0, 0.0, 0.0).m_82524_(-yaw * 0.017453292F);
        DustParticleOptions dust = new DustParticleOptions(
                golden ? new Vector3f(1.0F, 0.72F, 0.1F) : new Vector3f(0.43F, 0.8F, 0.12F), 0.8F);

        for (int i = 0; i < 18; i++) {
            // 18 evenly spaced points turn 0.2 radians per tick on an ellipse 1.3 by 1.6 blocks,
            // or 4.3 by 2.9 when wide.
            double a = i * Math.PI * 2.0 / 18.0 + age * 0.2;
            Vec3 at = center.m_82549_(right.m_82490_(Math.cos(a) * (wide ? 4.3 : 1.3) * size))
                    .m_82520_(0.0, Math.sin(a) * (wide ? 2.9 : 1.6) * size, 0.0);
            mc.f_91073_.m_7106_(dust, at.f_82479_, at.f_82480_, at.f_82481_, 0.0, 0.0, 0.0);
        }
    }
}
