// Plain stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

public enum DoubleBlockHalf implements StringRepresentable {
    UPPER, LOWER;
    @Override public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }
}
