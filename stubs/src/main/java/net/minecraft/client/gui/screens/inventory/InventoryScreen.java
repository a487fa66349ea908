// Plain stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public class InventoryScreen {
    public static void m_280432_(GuiGraphics g, int x, int y, int scale, Quaternionf pose, Quaternionf camera, LivingEntity entity) {}
}
