// Plain stand-in for net.minecraft.server.level.ServerLevel of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level implements net.minecraft.world.level.WorldGenLevel {
}
