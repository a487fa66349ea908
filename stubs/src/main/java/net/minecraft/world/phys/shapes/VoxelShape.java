// Plain stand-in for net.minecraft.world.phys.shapes.VoxelShape of Minecraft 1.20.1, made for this project.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
