// Plain stand-in for net.minecraft.world.phys.EntityHitResult of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;
    public EntityHitResult(Entity e) { this(e, e.m_20182_()); }
    public EntityHitResult(Entity e, Vec3 loc) { super(loc); entity = e; }
    public Entity m_82443_() { return entity; }
    public Type m_6662_() { return Type.ENTITY; }
}
