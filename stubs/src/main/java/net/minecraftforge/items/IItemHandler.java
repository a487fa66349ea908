// Plain stand-in for net.minecraftforge.items.IItemHandler of Forge 47, made for this project.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
}
