// Plain stand-in for net.minecraft.world.level.levelgen.Heightmap of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen;

public class Heightmap {
}
