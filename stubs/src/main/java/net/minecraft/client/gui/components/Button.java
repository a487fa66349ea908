// Plain stand-in for net.minecraft.client.gui.components.Button of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components;

public class Button extends net.minecraft.client.gui.components.AbstractWidget {
}
