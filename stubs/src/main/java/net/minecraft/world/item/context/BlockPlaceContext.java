// Plain stand-in for net.minecraft.world.item.context.BlockPlaceContext of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;
    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
        BlockPos clicked = context.m_8083_();
        // The clicked block is replaced only when it is air; Minecraft also replaces replaceable
        // states such as tall grass.
        replaceClicked = context.m_43725_().m_8055_(clicked).m_60795_();
        relativePos = replaceClicked ? clicked : clicked.m_121945_(context.m_43719_());
    }
    @Override public BlockPos m_8083_() { return relativePos; }
}
