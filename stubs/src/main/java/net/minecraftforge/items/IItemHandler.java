// Plain stand-in for net.minecraftforge.items.IItemHandler of Forge 47, made for this project.
package net.minecraftforge.items;

public interface IItemHandler {
}
