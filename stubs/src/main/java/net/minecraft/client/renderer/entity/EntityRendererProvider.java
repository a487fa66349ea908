// Plain stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
}
