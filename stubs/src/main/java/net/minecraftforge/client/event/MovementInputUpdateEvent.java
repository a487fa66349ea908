// Plain stand-in for net.minecraftforge.client.event.MovementInputUpdateEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
