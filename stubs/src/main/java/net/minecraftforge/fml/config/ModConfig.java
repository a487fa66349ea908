// Plain stand-in for net.minecraftforge.fml.config.ModConfig of Forge 47, made for this project.
package net.minecraftforge.fml.config;

public class ModConfig {
}
