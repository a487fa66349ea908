// Plain stand-in for net.minecraft.world.entity.MobCategory of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

public enum MobCategory { MONSTER, CREATURE, AMBIENT, AXOLOTLS, UNDERGROUND_WATER_CREATURE, WATER_CREATURE, WATER_AMBIENT, MISC }
