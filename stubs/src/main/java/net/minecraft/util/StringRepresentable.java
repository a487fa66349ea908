// Plain stand-in for net.minecraft.util.StringRepresentable of Minecraft 1.20.1, made for this project.
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
