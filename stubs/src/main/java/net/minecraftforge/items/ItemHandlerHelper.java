// Plain stand-in for net.minecraftforge.items.ItemHandlerHelper of Forge 47, made for this project.
package net.minecraftforge.items;

public class ItemHandlerHelper {
}
