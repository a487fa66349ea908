// Plain stand-in for net.minecraft.client.renderer.entity.EntityRendererProvider of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Getters read the current Minecraft instance here, while the game's Context holds what its
     * constructor was given.
     */
    class Context {
        private final ItemInHandRenderer itemInHand = new ItemInHandRenderer();
        public EntityRenderDispatcher m_174022_() { return Minecraft.m_91087_().m_91290_(); }
        public ItemRenderer m_174025_() { return Minecraft.m_91087_().m_91291_(); }
        public Font m_174028_() { return Minecraft.m_91087_().f_91062_; }
        public ModelPart m_174023_(ModelLayerLocation layer) { return Minecraft.m_91087_().m_167973_().m_171103_(layer); }
        public ModelPart bakeLayer(ModelLayerLocation layer) { return m_174023_(layer); }
        public ItemInHandRenderer m_234598_() { return itemInHand; }
        public ItemInHandRenderer getItemInHandRenderer() { return m_234598_(); }
    }
}
