// Plain stand-in for net.minecraft.world.Difficulty of Minecraft 1.20.1, made for this project.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
