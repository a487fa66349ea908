// Plain stand-in for net.minecraftforge.common.capabilities.ForgeCapabilities of Forge 47, made for this project.
package net.minecraftforge.common.capabilities;

public class ForgeCapabilities {
}
