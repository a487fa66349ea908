// Plain stand-in for net.minecraft.world.level.block.entity.BlockEntityType of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> f_58918_ = reg("chest", Builder.m_155273_(ChestBlockEntity::new, Blocks.f_50087_).m_58966_(null));
    public static final BlockEntityType<FurnaceBlockEntity> f_58917_ = reg("furnace", Builder.m_155273_(FurnaceBlockEntity::new, Blocks.f_50094_).m_58966_(null));
    public static final BlockEntityType<SignBlockEntity> f_58924_ = reg("sign", Builder.m_155273_(SignBlockEntity::new, Blocks.f_50095_).m_58966_(null));
    /**
     * Minecraft's barrel type builds a BarrelBlockEntity, but here it is a plain 27-slot
     * container, since this stub's RandomizableContainerBlockEntity is concrete and Minecraft's is
     * abstract.
     */
    public static final BlockEntityType<RandomizableContainerBlockEntity> BARREL = reg("barrel", Builder.<RandomizableContainerBlockEntity>m_155273_((p, s) -> new RandomizableContainerBlockEntity(BlockEntityType.BARREL, p, s, 27), Blocks.f_50618_).m_58966_(null));

    private static <T extends BlockEntity> BlockEntityType<T> reg(String name, BlockEntityType<T> type) {
        net.minecraftforge.registries.ForgeRegistries.BLOCK_ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("minecraft", name), type);
        return type;
    }

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = validBlocks; }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> { T m_155267_(BlockPos pos, BlockState state); }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;
        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) { this.factory = factory; this.validBlocks = validBlocks; }
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) { return new Builder<>(factory, Set.of(blocks)); }
        /**
         * The data-fixer type argument is ignored here, while Minecraft's build passes it into the
         * new type.
         */
        public BlockEntityType<T> m_58966_(Object dataType) { return new BlockEntityType<>(factory, validBlocks); }
    }
}
