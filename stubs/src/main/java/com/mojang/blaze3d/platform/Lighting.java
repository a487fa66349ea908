// Plain stand-in for com.mojang.blaze3d.platform.Lighting of Blaze3D (Minecraft 1.20.1), made for this project.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void m_166384_() {}
    public static void m_84931_() {}
}
