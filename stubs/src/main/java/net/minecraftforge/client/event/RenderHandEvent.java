// Plain stand-in for net.minecraftforge.client.event.RenderHandEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RenderHandEvent extends net.minecraftforge.eventbus.api.Event {
}
