// Plain stand-in for net.minecraftforge.client.event.RegisterKeyMappingsEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
