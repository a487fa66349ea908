// Plain stand-in for net.minecraft.world.Containers of Minecraft 1.20.1, made for this project.
package net.minecraft.world;

public class Containers {
}
