// Plain stand-in for net.minecraftforge.event.ServerChatEvent of Forge 47, made for this project.
package net.minecraftforge.event;

public class ServerChatEvent extends net.minecraftforge.eventbus.api.Event {
}
