// Plain stand-in for net.minecraft.server.level.ServerChunkCache of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

public class ServerChunkCache {
}
