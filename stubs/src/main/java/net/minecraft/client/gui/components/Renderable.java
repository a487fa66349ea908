// Plain stand-in for net.minecraft.client.gui.components.Renderable of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
