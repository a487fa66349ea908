// Plain stand-in for net.minecraft.client.renderer.RenderType of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer;

public class RenderType {
}
