// Plain stand-in for net.minecraft.world.level.block.state.BlockBehaviour of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return f_60439_.air ? Shapes.m_83040_() : Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return f_60439_.noCollision ? Shapes.m_83040_() : m_5940_(state, level, pos, context); }
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_155947_() && !state.m_60713_(newState.m_60734_())) level.m_46747_(pos);
    }

    public static class Properties {
        float strength, resistance;
        SoundType sound = SoundType.f_56736_;
        ToIntFunction<BlockState> light = s -> 0;
        boolean noOcclusion, noCollision;
        public boolean air;
        public static Properties m_284310_() { return new Properties(); }
        public static Properties of() { return m_284310_(); }
        public Properties m_60978_(float strength) { this.strength = strength; this.resistance = strength; return this; }
        public Properties m_60918_(SoundType sound) { this.sound = sound; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.light = light; return this; }
        public Properties m_60955_() { this.noOcclusion = true; return this; }
        public Properties m_60910_() { this.noCollision = true; return this; }
        /**
         * Minecraft's air() only marks the block as air, but here it also removes collision.
         */
        public Properties air() { this.air = true; this.noCollision = true; return this; }
    }
}
