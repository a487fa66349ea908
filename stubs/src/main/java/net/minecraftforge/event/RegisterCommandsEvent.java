// Plain stand-in for net.minecraftforge.event.RegisterCommandsEvent of Forge 47, made for this project.
package net.minecraftforge.event;

public class RegisterCommandsEvent extends net.minecraftforge.eventbus.api.Event {
}
