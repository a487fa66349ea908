// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    protected boolean f_58859_;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.f_58858_ = pos.m_7949_(); this.blockState = state; }

    public BlockEntityType<?> m_58903_() { return type; }
    public Level m_58904_() { return f_58857_; }
    public void m_142339_(Level level) { this.f_58857_ = level; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public BlockState getBlockState() { return m_58900_(); }
    public void m_155250_(BlockState state) { this.blockState = state; }
    /**
     * setChanged does nothing in this stub, while Minecraft's marks the chunk as needing a save.
     */
    public void m_6596_() {}
    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; }

    public void m_142466_(CompoundTag tag) { if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData"); }
    protected void m_183515_(CompoundTag tag) { if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_()); }
    public CompoundTag m_187482_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
    public CompoundTag m_5995_() { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> m_58483_() { return null; }
    /** Forge capability: containers expose their slots as an item handler. */
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        if (cap == net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER && this instanceof net.minecraft.world.Container c)
            return net.minecraftforge.common.util.LazyOptional.of(() -> new net.minecraftforge.items.wrapper.InvWrapper(c)).cast();
        return net.minecraftforge.common.util.LazyOptional.empty();
    }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
}
