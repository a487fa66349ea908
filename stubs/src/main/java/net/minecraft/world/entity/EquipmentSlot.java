// Plain stand-in for net.minecraft.world.entity.EquipmentSlot of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    ;
}
