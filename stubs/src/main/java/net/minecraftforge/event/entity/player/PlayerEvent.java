// Plain stand-in for net.minecraftforge.event.entity.player.PlayerEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
