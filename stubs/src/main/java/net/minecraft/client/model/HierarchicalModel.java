// Plain stand-in for net.minecraft.client.model.HierarchicalModel of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** m_142109_ leads to root() (the Mojang name FrontierRendering overrides). */
public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {
    public ModelPart m_142109_() { return root(); }
    public ModelPart root() { return null; }
}
