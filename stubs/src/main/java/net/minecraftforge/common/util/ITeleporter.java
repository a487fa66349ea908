// Plain stand-in for net.minecraftforge.common.util.ITeleporter of Forge 47, made for this project.
package net.minecraftforge.common.util;

public interface ITeleporter {
}
