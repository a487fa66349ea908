// Plain stand-in for net.minecraft.world.entity.MoverType of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
