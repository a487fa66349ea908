// Plain stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * This Context takes no arguments and holds no fields; the game's Context is built with the
 * renderers, model set and font it hands out, and bakes from that model set.
 */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> m_173570_(Context context);

    class Context {
        public ModelPart m_173582_(ModelLayerLocation layer) { return Minecraft.m_91087_().m_167973_().m_171103_(layer); }
        public ModelPart bakeLayer(ModelLayerLocation layer) { return m_173582_(layer); }
    }
}
