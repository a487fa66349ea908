// Plain stand-in for net.minecraft.client.renderer.entity.MobRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.EntityModel<T>> extends LivingEntityRenderer<T, M> {
}
