// Plain stand-in for com.mojang.blaze3d.platform.Window of Blaze3D (Minecraft 1.20.1), made for this project.
package com.mojang.blaze3d.platform;

public class Window {
    int width = 640, height = 360;
    public int m_85445_() { return width; }
    public int m_85446_() { return height; }
    public void setGuiSize(int w, int h) { width = w; height = h; }
}
