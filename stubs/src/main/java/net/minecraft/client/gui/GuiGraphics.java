// Plain stand-in for net.minecraft.client.gui.GuiGraphics of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui;

public class GuiGraphics {
}
