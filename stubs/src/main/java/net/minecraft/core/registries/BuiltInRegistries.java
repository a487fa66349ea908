// Plain stand-in for net.minecraft.core.registries.BuiltInRegistries of Minecraft 1.20.1, made for this project.
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
