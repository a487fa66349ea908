// Plain stand-in for net.minecraft.client.renderer.entity.layers.ItemInHandLayer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity.layers;

public class ItemInHandLayer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T> & net.minecraft.client.model.ArmedModel> extends RenderLayer<T, M> {
}
