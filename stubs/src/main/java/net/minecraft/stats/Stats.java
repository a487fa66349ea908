// Plain stand-in for net.minecraft.stats.Stats of Minecraft 1.20.1, made for this project.
package net.minecraft.stats;

public class Stats {
}
