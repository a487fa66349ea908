// Plain stand-in for net.minecraft.world.level.block.Block of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    /** Registry id ("minecraft:stone"), set by Blocks or by the registry when known. */
    public String id;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.create();
        defaultState = f_49792_.m_61090_();
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }
    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {}
    public ItemStack m_7397_(net.minecraft.world.level.BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(this); }
    public Item m_5456_() { Item i = BlockItem.BY_BLOCK.get(this); return i == null ? Items.f_41852_ : i; }
    public boolean isAirBlock() { return f_60439_.air; }

    /** Tag membership by id, as the stand-in has no tag data: leaves, logs, planks, saplings, forge:ores(/kind). */
    public static boolean inTagStandIn(String id, net.minecraft.resources.ResourceLocation tag) {
        if (id == null) return false;
        String path = id.substring(id.indexOf(':') + 1), t = tag.m_135815_();
        switch (t) {
            case "leaves": return path.endsWith("_leaves");
            case "logs", "logs_that_burn": return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae");
            case "planks": return path.endsWith("_planks");
            case "saplings": return path.endsWith("_sapling");
            case "ores": return path.endsWith("_ore");
            case "coals": return path.equals("coal") || path.equals("charcoal");
            default: return t.startsWith("ores/") && path.endsWith(t.substring(5) + "_ore");
        }
    }
    public static VoxelShape m_49796_(double x0, double y0, double z0, double x1, double y1, double z1) { return Shapes.m_83048_(x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16); }
    /**
     * Minecraft returns the state's registry id; here it is the low 16 bits of the identity hash,
     * so it changes between runs, and null gives 0.
     */
    public static int m_49956_(BlockState state) { return state == null ? 0 : System.identityHashCode(state) & 0xFFFF; }
    /**
     * No loot table: one stack of the block's item, or nothing when the block has no item,
     * whatever the tool or entity.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        Item item = state.m_60734_().m_5456_();
        return item == Items.f_41852_ ? List.of() : List.of(new ItemStack(item));
    }
    @Override public String toString() { return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}"; }
}
