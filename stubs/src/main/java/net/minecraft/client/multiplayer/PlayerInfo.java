// Plain stand-in for net.minecraft.client.multiplayer.PlayerInfo of Minecraft 1.20.1, made for this project.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
}
