// Plain stand-in for net.minecraft.client.gui.screens.Screen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens;

public class Screen {
}
