// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera f_114358_ = new Camera();
    /** Squared distance from the camera. */
    public double m_114471_(Entity e) { return e.m_20182_().m_82557_(f_114358_.m_90583_()); }
    public Quaternionf m_253208_() {
        Entity cam = Minecraft.m_91087_().m_91288_();
        return cam == null ? new Quaternionf() : new Quaternionf().rotationYXZ((float) Math.toRadians(-cam.m_146908_()), (float) Math.toRadians(cam.m_146909_()), 0);
    }
}
