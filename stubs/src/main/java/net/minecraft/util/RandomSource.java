// Plain stand-in for net.minecraft.util.RandomSource of Minecraft 1.20.1, made for this project.
package net.minecraft.util;

public interface RandomSource {
}
