// Plain stand-in for net.minecraftforge.event.entity.player.AttackEntityEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity.player;

public class AttackEntityEvent extends PlayerEvent {
}
