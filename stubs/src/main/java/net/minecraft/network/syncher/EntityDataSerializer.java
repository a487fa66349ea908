// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializer of Minecraft 1.20.1, made for this project.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
