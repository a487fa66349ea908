// Plain stand-in for net.minecraft.world.level.pathfinder.Path of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.pathfinder;

public class Path {
}
