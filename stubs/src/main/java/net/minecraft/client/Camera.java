// Plain stand-in for net.minecraft.client.Camera of Minecraft 1.20.1, made for this project.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Sits at the eyes of Minecraft's camera entity. */
public class Camera {
    public Vec3 m_90583_() {
        Entity e = Minecraft.m_91087_().m_91288_();
        return e == null ? Vec3.f_82478_ : e.m_146892_();
    }
}
