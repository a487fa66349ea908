// Plain stand-in for net.minecraft.client.renderer.texture.OverlayTexture of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
