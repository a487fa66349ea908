// Plain stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen extends net.minecraft.client.gui.screens.Screen {
}
