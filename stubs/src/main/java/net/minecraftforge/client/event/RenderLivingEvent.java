// Plain stand-in for net.minecraftforge.client.event.RenderLivingEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RenderLivingEvent<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.minecraftforge.eventbus.api.Event {
}
