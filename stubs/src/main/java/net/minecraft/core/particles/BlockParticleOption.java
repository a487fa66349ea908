// Plain stand-in for net.minecraft.core.particles.BlockParticleOption of Minecraft 1.20.1, made for this project.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {}
}
