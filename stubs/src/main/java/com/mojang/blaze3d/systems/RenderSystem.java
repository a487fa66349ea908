// Plain stand-in for com.mojang.blaze3d.systems.RenderSystem of Blaze3D (Minecraft 1.20.1), made for this project.
package com.mojang.blaze3d.systems;

import org.joml.Vector3f;

public class RenderSystem {
    public static void enableDepthTest() {}
    public static void setShaderLights(Vector3f a, Vector3f b) {}
}
