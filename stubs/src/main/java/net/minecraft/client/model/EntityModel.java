// Plain stand-in for net.minecraft.client.model.EntityModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

/** m_6973_ leads to setupAnim (the Mojang name FrontierRendering overrides). */
public abstract class EntityModel<T extends Entity> extends Model {
    public float f_102608_;
    public boolean f_102609_;
    public boolean f_102610_ = true;

    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float age, float yaw, float pitch) { setupAnim(entity, limbSwing, limbSwingAmount, age, yaw, pitch); }
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float age, float yaw, float pitch) {}
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {}
}
