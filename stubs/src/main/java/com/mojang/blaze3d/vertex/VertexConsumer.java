// Plain stand-in for com.mojang.blaze3d.vertex.VertexConsumer of Blaze3D (Minecraft 1.20.1), made for this project.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Takes vertices and draws nothing. */
public interface VertexConsumer {
    VertexConsumer NOOP = new VertexConsumer() {};
    default VertexConsumer m_252986_(Matrix4f m, float x, float y, float z) { return this; }
    default VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }
    default VertexConsumer m_7421_(float u, float v) { return this; }
    default VertexConsumer m_86008_(int overlay) { return this; }
    default VertexConsumer m_85969_(int light) { return this; }
    default VertexConsumer m_252939_(Matrix3f m, float x, float y, float z) { return this; }
    default void m_5752_() {}
}
