// Plain stand-in for net.minecraft.world.level.LevelReader of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
