// Plain stand-in for net.minecraft.world.item.BlockItem of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Block block;
    public BlockItem(Block block, Item.Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }
    public Block m_40614_() { return block; }
    @Override public String m_5524_() {
        if (block.id == null && net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block) != null) block.id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block).toString();
        return block.id != null ? "block." + block.id.replace(':', '.') : super.m_5524_();
    }

    /** Places the block against the clicked face, as Minecraft does (no collision or permission checks). */
    @Override public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.m_43725_();
        BlockPos pos = place.m_8083_();
        // Only air is placed into; Minecraft also places into replaceable blocks such as tall
        // grass.
        if (!level.m_8055_(pos).m_60795_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(place);
        if (state == null) return InteractionResult.FAIL;
        level.m_7731_(pos, state, 3);
        Player player = place.m_43723_();
        ItemStack stack = place.m_43722_();
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        // No place sound, setPlacedBy call or block-entity data copy happens, unlike Minecraft.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
