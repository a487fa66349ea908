// Plain stand-in for net.minecraftforge.registries.ForgeRegistries of Forge 47, made for this project.
package net.minecraftforge.registries;

public class ForgeRegistries {
}
