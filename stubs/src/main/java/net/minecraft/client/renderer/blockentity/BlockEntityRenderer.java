// Plain stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

/** SRG and Mojang names both exist; each default leads to the other's body (render draws nothing). */
public interface BlockEntityRenderer<T extends BlockEntity> {
    default void m_6922_(T be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) { render(be, partialTick, pose, buffers, light, overlay); }
    default void render(T be, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {}
    default boolean m_5932_(T be) { return shouldRenderOffScreen(be); }
    default boolean shouldRenderOffScreen(T be) { return false; }
}
