// Plain stand-in for net.minecraftforge.common.ToolActions of Forge 47, made for this project.
package net.minecraftforge.common;

public class ToolActions {
}
