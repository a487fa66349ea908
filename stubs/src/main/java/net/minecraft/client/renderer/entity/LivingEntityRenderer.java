// Plain stand-in for net.minecraft.client.renderer.entity.LivingEntityRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
}
