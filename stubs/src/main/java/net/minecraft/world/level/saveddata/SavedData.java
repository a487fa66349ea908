// Plain stand-in for net.minecraft.world.level.saveddata.SavedData of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
}
