// Plain stand-in for net.minecraft.world.item.Rarity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
