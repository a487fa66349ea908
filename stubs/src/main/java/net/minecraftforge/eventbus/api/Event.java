// Plain stand-in for net.minecraftforge.eventbus.api.Event of Forge 47, made for this project.
package net.minecraftforge.eventbus.api;

public class Event {
}
