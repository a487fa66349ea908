// Plain stand-in for net.minecraft.world.level.WorldGenLevel of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
