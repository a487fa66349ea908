// Plain stand-in for net.minecraftforge.fml.common.Mod of Forge 47, made for this project.
package net.minecraftforge.fml.common;

public @interface Mod {
}
