// Plain stand-in for net.minecraft.world.level.block.state.BlockState of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<?, ?> definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) { this.block = block; this.values = values; this.definition = definition; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean is(Block b) { return m_60713_(b); }
    public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) { return Block.inTagStandIn(block.id != null ? block.id : idOf(block), tag.location()); }
    private static String idOf(Block b) { var key = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(b); if (key != null) b.id = key.toString(); return b.id; }
    public boolean m_60795_() { return block.isAirBlock(); }
    public boolean m_155947_() { return block instanceof EntityBlock; }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        if (values.get(p).equals(value)) return this;
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return definition.state(copy);
    }
    public <T extends Comparable<T>> T getValue(Property<T> p) { return m_61143_(p); }
    public BlockState m_60717_(Rotation rotation) { return block.m_6843_(this, rotation); }
    public BlockState m_60715_(Mirror mirror) { return block.m_6943_(this, mirror); }
    /** Stand-in helper: the block stops movement (not air, has collision). */
    public boolean isSolidStandIn() { return !m_60795_() && !block.f_60439_.noCollision; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.f_60439_.strength; }
    /**
     * Always true here, while Minecraft asks the block, so crops, doors and ladders can fail it.
     */
    public boolean m_60710_(net.minecraft.world.level.LevelReader level, BlockPos pos) { return true; }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5939_(this, level, pos, CollisionContext.m_82749_()); }
    /**
     * Here any non-air block with collision and a non-empty shape counts as sturdy, while
     * Minecraft tests whether that face's support shape is full.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return !m_60795_() && !block.f_60439_.noCollision && !block.m_5940_(this, level, pos, CollisionContext.m_82749_()).m_83281_(); }
    public net.minecraft.world.level.material.FluidState m_60819_() { return block == net.minecraft.world.level.block.Blocks.f_49990_ || block == net.minecraft.world.level.block.Blocks.f_49991_ ? net.minecraft.world.level.material.FluidState.SOURCE : net.minecraft.world.level.material.FluidState.EMPTY; }
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
