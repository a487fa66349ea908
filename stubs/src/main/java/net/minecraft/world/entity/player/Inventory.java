// Plain stand-in for net.minecraft.world.entity.player.Inventory of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** 36 slots (0-8 hotbar), 4 armour (feet..head), 1 offhand; container slots 0-35, 36-39 armour, 40 offhand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;
    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public int m_36050_() { for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i; return -1; }
    /** Adds as much of the stack as fits (merging, then empty slots); the stack shrinks by what went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (!stack.m_41753_()) {
            int free = m_36050_(); if (free < 0) return false;
            f_35974_.set(free, stack.m_41777_()); stack.m_41764_(0); return true;
        }
        int before = stack.m_41613_();
        java.util.List<Integer> order = new java.util.ArrayList<>();
        if (f_35977_ >= 0 && f_35977_ < 9) order.add(f_35977_);
        order.add(40);
        for (int i = 0; i < 36; i++) if (i != f_35977_) order.add(i);
        for (int slot : order) {
            if (stack.m_41619_()) break;
            ItemStack have = m_8020_(slot);
            if (!have.m_41619_() && ItemStack.m_150942_(have, stack)) {
                int move = Math.min(stack.m_41613_(), have.m_41741_() - have.m_41613_());
                if (move > 0) { have.m_41769_(move); stack.m_41774_(move); }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36050_(); if (free < 0) break;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            ItemStack put = stack.m_41777_(); put.m_41764_(move); f_35974_.set(free, put); stack.m_41774_(move);
        }
        // Leftovers stay in the stack even for a creative-mode player, whereas Minecraft's add
        // empties the stack and reports success there.
        return stack.m_41613_() < before;
    }
    public void m_150079_(ItemStack stack) { m_36054_(stack); if (!stack.m_41619_()) f_35978_.m_36176_(stack, false); }
    public int m_18947_(Item item) { int c = 0; for (var list : compartments) for (ItemStack s : list) if (s.m_150930_(item)) c += s.m_41613_(); return c; }

    private NonNullList<ItemStack> listFor(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int indexFor(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }
    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() { for (var list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false; return true; }
    @Override public ItemStack m_8020_(int slot) { return slot < 0 || slot >= 41 ? ItemStack.f_41583_ : listFor(slot).get(indexFor(slot)); }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack have = m_8020_(slot); if (have.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = have.m_41620_(count);
        if (have.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return out;
    }
    @Override public ItemStack m_8016_(int slot) { ItemStack have = m_8020_(slot); if (slot >= 0 && slot < 41) m_6836_(slot, ItemStack.f_41583_); return have; }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < 41) listFor(slot).set(indexFor(slot), stack); }
    /**
     * Does nothing here; Minecraft's counts every change to the inventory.
     */
    @Override public void m_6596_() {}
    @Override public void m_6211_() { for (var list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_); }
}
