// Plain stand-in for net.minecraft.world.item.TooltipFlag of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag f_256752_ = () -> false;
    boolean m_7050_();
}
