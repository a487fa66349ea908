// Plain stand-in for net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    protected ItemStack[] items;
    protected ResourceLocation f_59605_;

    public RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }
    /** setLootTable: the container fills from it when a player first opens it. */
    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation table) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity c) c.f_59605_ = table;
    }
    /** unpackLootTable: once, the stacks of its loot table (drawn with the level's random) go into random empty slots. */
    public void m_59640_(Player player) {
        // Minecraft fills through LootTable.fill with a saved seed and splits stacks across empty
        // slots. This stub puts each stack whole into a random empty slot, using the level's
        // random, and drops any stack once no empty slot is left.
        if (f_59605_ == null || f_58857_ == null || f_58857_.f_46443_) return;
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < items.length; i++) if (items[i].m_41619_()) empty.add(i);
        for (ItemStack s : LootTable.byIdStandIn(f_59605_).itemsStandIn(f_58857_.f_46441_))
            if (!empty.isEmpty()) items[empty.remove(f_58857_.f_46441_.m_188503_(empty.size()))] = s;
        f_59605_ = null;
        m_6596_();
    }
    /** A player opens it (the block's use): it fills, and the server's menu is shown on the player's client (one process, no packet). */
    public InteractionResult openStandIn(Player player, String title) {
        if (player instanceof ServerPlayer) { m_59640_(player); Minecraft.m_91087_().m_91152_(new ContainerScreen(this, Component.m_237115_(title))); }
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }
    @Override public int m_6643_() { return items.length; }
    @Override public boolean m_7983_() { for (ItemStack s : items) if (!s.m_41619_()) return false; return true; }
    /**
     * Slot accessors here do not unpack the loot table first, as Minecraft's do, and a slot out of
     * range gives the empty stack instead of throwing.
     */
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int count) { ItemStack s = m_8020_(slot); if (s.m_41619_()) return ItemStack.f_41583_; ItemStack r = s.m_41620_(count); m_6596_(); return r; }
    @Override public ItemStack m_8016_(int slot) { ItemStack s = m_8020_(slot); if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_; return s; }
    @Override public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < items.length) { items[slot] = stack; m_6596_(); } }
    @Override public void m_6211_() { java.util.Arrays.fill(items, ItemStack.f_41583_); }
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        m_6211_();
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) { CompoundTag t = list.m_128728_(i); int slot = t.m_128445_("Slot") & 255; if (slot < items.length) items[slot] = ItemStack.m_41712_(t); }
        if (tag.m_128441_("LootTable")) f_59605_ = new ResourceLocation(tag.m_128461_("LootTable"));
    }
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) if (!items[i].m_41619_()) { CompoundTag t = new CompoundTag(); t.m_128344_("Slot", (byte) i); items[i].m_41739_(t); list.add(t); }
        tag.m_128365_("Items", list);
        if (f_59605_ != null) tag.m_128359_("LootTable", f_59605_.toString());
    }
}
