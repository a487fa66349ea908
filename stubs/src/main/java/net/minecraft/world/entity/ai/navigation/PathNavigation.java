// Plain stand-in for net.minecraft.world.entity.ai.navigation.PathNavigation of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
}
