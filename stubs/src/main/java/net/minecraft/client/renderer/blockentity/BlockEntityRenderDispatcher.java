// Plain stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
