// Plain stand-in for net.minecraftforge.fml.LogicalSide of Forge 47, made for this project.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER
}
