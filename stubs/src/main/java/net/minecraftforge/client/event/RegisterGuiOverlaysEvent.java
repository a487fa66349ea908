// Plain stand-in for net.minecraftforge.client.event.RegisterGuiOverlaysEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
}
