// Plain stand-in for net.minecraft.server.MinecraftServer of Minecraft 1.20.1, made for this project.
package net.minecraft.server;

public class MinecraftServer {
}
