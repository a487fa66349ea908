// Plain stand-in for net.minecraftforge.fml.DistExecutor of Forge 47, made for this project.
package net.minecraftforge.fml;

public class DistExecutor {
}
