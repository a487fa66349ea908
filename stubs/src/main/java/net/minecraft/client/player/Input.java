// Plain stand-in for net.minecraft.client.player.Input of Minecraft 1.20.1, made for this project.
package net.minecraft.client.player;

public class Input {
}
