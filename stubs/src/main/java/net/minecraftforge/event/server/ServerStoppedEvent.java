// Plain stand-in for net.minecraftforge.event.server.ServerStoppedEvent of Forge 47, made for this project.
package net.minecraftforge.event.server;

public class ServerStoppedEvent extends net.minecraftforge.eventbus.api.Event {
}
