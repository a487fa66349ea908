// Plain stand-in for net.minecraft.world.item.UseAnim of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public enum UseAnim { NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH }
