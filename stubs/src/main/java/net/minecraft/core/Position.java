// Plain stand-in for net.minecraft.core.Position of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

public interface Position {
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
