// Plain stand-in for net.minecraft.world.entity.EntityDimensions of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float f_20377_, f_20378_;
    public final boolean f_20379_;
    public EntityDimensions(float width, float height, boolean fixed) { this.f_20377_ = width; this.f_20378_ = height; this.f_20379_ = fixed; }
    /**
     * Only the scalable factory exists; the game class also builds fixed sizes.
     */
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, false); }
    public EntityDimensions m_20388_(float s) { return f_20379_ || s == 1 ? this : m_20395_(f_20377_ * s, f_20378_ * s); }
    public AABB m_20393_(double x, double y, double z) { float r = f_20377_ / 2; return new AABB(x - r, y, z - r, x + r, y + f_20378_, z + r); }
}
