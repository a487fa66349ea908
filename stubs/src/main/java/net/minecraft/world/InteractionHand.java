// Plain stand-in for net.minecraft.world.InteractionHand of Minecraft 1.20.1, made for this project.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
