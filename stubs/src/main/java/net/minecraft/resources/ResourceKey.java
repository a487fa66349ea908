// Plain stand-in for net.minecraft.resources.ResourceKey of Minecraft 1.20.1, made for this project.
package net.minecraft.resources;

public class ResourceKey<T> {
}
