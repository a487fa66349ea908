// Plain stand-in for net.minecraft.tags.BlockTags of Minecraft 1.20.1, made for this project.
package net.minecraft.tags;

public class BlockTags {
}
