// Plain stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61360_ = BooleanProperty.m_61465_("enabled");
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    /**
     * Faces listed north, south, west, east; the game lists north, east, south, west.
     */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156018_("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final IntegerProperty f_61423_ = IntegerProperty.m_61631_("moisture", 0, 7);
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
}
