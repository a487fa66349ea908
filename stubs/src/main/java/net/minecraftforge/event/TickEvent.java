// Plain stand-in for net.minecraftforge.event.TickEvent of Forge 47, made for this project.
package net.minecraftforge.event;

public class TickEvent extends net.minecraftforge.eventbus.api.Event {
}
