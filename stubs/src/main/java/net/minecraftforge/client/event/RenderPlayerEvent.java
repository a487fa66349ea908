// Plain stand-in for net.minecraftforge.client.event.RenderPlayerEvent of Forge 47, made for this project.
package net.minecraftforge.client.event;

public class RenderPlayerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
