// Plain stand-in for net.minecraft.nbt.Tag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

public interface Tag {
}
