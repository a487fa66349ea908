// Plain stand-in for net.minecraftforge.client.event.ClientPlayerNetworkEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
}
