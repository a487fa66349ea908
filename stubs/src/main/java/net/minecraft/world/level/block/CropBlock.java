// Plain stand-in for net.minecraft.world.level.block.CropBlock of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;
    public CropBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52244_); }
    public int m_52305_(BlockState state) { return state.m_61143_(f_52244_); }
    /**
     * In this stub the age is clamped to 0..7, so 9 gives the age-7 state, whereas Minecraft's
     * CropBlock passes the age to setValue, which throws.
     */
    public BlockState m_52289_(int age) { return m_49966_().m_61124_(f_52244_, Math.max(0, Math.min(7, age))); }
    public boolean m_52307_(BlockState state) { return m_52305_(state) >= 7; }
    /** getCloneItemStack: the crop's seed item. */
    @Override public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        return new ItemStack(this == Blocks.f_50249_ ? Items.f_42619_ : this == Blocks.f_50250_ ? Items.f_42620_ : this == Blocks.f_50444_ ? Items.f_42733_ : Items.f_42404_);
    }
}
