// Plain stand-in for net.minecraft.world.level.levelgen.RandomState of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen;

public class RandomState {
}
