// Plain stand-in for net.minecraft.server.level.ServerPlayer of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
}
