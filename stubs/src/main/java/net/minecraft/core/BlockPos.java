// Plain stand-in for net.minecraft.core.BlockPos of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

public class BlockPos extends Vec3i {
}
