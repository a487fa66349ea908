// Plain stand-in for net.minecraft.client.gui.components.AbstractWidget of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget {
}
