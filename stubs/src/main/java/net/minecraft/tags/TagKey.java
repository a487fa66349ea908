// Plain stand-in for net.minecraft.tags.TagKey of Minecraft 1.20.1, made for this project.
package net.minecraft.tags;

public class TagKey<T> {
}
