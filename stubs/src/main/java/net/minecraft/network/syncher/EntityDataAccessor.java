// Plain stand-in for net.minecraft.network.syncher.EntityDataAccessor of Minecraft 1.20.1, made for this project.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
