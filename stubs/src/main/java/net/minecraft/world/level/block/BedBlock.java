// Plain stand-in for net.minecraft.world.level.block.BedBlock of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BedBlock extends Block {
    public BedBlock(BlockBehaviour.Properties properties) { super(properties); }
}
