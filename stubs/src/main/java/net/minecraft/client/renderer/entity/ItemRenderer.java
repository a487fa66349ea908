// Plain stand-in for net.minecraft.client.renderer.entity.ItemRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Draws an item that brings its own renderer (Forge's IClientItemExtensions) through it; other items draw nothing. */
public class ItemRenderer {
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, Level level, int light, int overlay, int seed) {
        if (stack.m_41720_().getRenderPropertiesInternal() instanceof IClientItemExtensions e && e.getCustomRenderer() != null)
            e.getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
    }
}
