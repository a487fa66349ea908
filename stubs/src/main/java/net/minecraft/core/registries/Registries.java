// Plain stand-in for net.minecraft.core.registries.Registries of Minecraft 1.20.1, made for this project.
package net.minecraft.core.registries;

public class Registries {
}
