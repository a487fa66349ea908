// Plain stand-in for net.minecraft.nbt.NbtUtils of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

public class NbtUtils {
}
