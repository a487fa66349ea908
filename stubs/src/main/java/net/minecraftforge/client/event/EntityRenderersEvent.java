// Plain stand-in for net.minecraftforge.client.event.EntityRenderersEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
}
