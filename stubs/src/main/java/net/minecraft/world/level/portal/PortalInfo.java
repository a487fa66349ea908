// Plain stand-in for net.minecraft.world.level.portal.PortalInfo of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.portal;

public class PortalInfo {
}
