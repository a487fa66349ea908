// Plain stand-in for net.minecraft.world.item.ArmorMaterials of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public enum ArmorMaterials { LEATHER }
