// Plain stand-in for net.minecraft.client.renderer.ItemInHandRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
