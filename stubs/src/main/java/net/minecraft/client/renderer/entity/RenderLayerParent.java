// Plain stand-in for net.minecraft.client.renderer.entity.RenderLayerParent of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
