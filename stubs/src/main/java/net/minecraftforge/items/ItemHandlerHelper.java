// Plain stand-in for net.minecraftforge.items.ItemHandlerHelper of Forge 47, made for this project.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Tops up matching stacks first, then fills empty slots; returns the remainder. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        if (stack.m_41741_() > 1)
            for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++) {
                ItemStack in = inventory.getStackInSlot(i);
                if (!in.m_41619_() && ItemStack.m_150942_(in, stack)) stack = inventory.insertItem(i, stack, simulate);
            }
        for (int i = 0; i < inventory.getSlots() && !stack.m_41619_(); i++)
            if (inventory.getStackInSlot(i).m_41619_()) stack = inventory.insertItem(i, stack, simulate);
        return stack;
    }
}
