// Plain stand-in for net.minecraft.client.renderer.entity.EntityRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
