// Plain stand-in for net.minecraft.client.player.LocalPlayer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
