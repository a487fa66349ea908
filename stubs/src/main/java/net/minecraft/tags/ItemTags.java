// Plain stand-in for net.minecraft.tags.ItemTags of Minecraft 1.20.1, made for this project.
package net.minecraft.tags;

public class ItemTags {
}
