// Plain stand-in for net.minecraft.world.level.block.entity.SignBlockEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private SignText front = new SignText(), back = new SignText();
    public SignBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58924_, pos, state); }
    public SignText m_277142_() { return front; }
    /**
     * Always true here, while Minecraft's returns false when the text is unchanged.
     */
    public boolean m_276956_(SignText text, boolean isFront) { if (isFront) front = text; else back = text; m_6596_(); return true; }
}
