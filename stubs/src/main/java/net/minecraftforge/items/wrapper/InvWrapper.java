// Plain stand-in for net.minecraftforge.items.wrapper.InvWrapper of Forge 47, made for this project.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** An IItemHandler over a Container (chests, barrels); stacks limited to 64 and the item's own maximum. */
public class InvWrapper implements IItemHandler {
    private final Container inv;
    public InvWrapper(Container inv) { this.inv = inv; }
    @Override public int getSlots() { return inv.m_6643_(); }
    @Override public ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return stack;
        ItemStack existing = inv.m_8020_(slot);
        // The limit is a fixed 64 and placement is not checked; Forge uses the container's own
        // maximum stack size and asks whether the item may be placed.
        int limit = Math.min(64, stack.m_41741_());
        if (!existing.m_41619_() && !ItemStack.m_150942_(existing, stack)) return stack;
        int room = limit - (existing.m_41619_() ? 0 : existing.m_41613_());
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            if (existing.m_41619_()) { ItemStack put = stack.m_41777_(); put.m_41774_(stack.m_41613_() - moved); inv.m_6836_(slot, put); }
            else { ItemStack grown = existing.m_41777_(); grown.m_41769_(moved); inv.m_6836_(slot, grown); }
            inv.m_6596_();
        }
        ItemStack rest = stack.m_41777_(); rest.m_41774_(moved);
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}
