// Plain stand-in for net.minecraft.world.level.block.entity.FurnaceBlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Slots: 0 input, 1 fuel, 2 result. No smelting runs here. */
public class FurnaceBlockEntity extends RandomizableContainerBlockEntity {
    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58917_, pos, state, 3); }
}
