// Plain stand-in for net.minecraftforge.client.event.RenderGuiOverlayEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RenderGuiOverlayEvent extends net.minecraftforge.eventbus.api.Event {
}
