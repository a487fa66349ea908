// Plain stand-in for net.minecraftforge.client.event.RegisterClientReloadListenersEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
}
