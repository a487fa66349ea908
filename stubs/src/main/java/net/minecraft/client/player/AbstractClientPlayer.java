// Plain stand-in for net.minecraft.client.player.AbstractClientPlayer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.player;

public abstract class AbstractClientPlayer extends net.minecraft.world.entity.player.Player {
}
