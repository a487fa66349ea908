// Plain stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
}
