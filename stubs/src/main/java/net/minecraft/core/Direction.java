// Plain stand-in for net.minecraft.core.Direction of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

public enum Direction {
    ;
}
