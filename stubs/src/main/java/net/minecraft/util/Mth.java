// Plain stand-in for net.minecraft.util.Mth of Minecraft 1.20.1, made for this project.
package net.minecraft.util;

public class Mth {
}
