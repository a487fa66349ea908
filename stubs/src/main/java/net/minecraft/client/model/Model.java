// Plain stand-in for net.minecraft.client.model.Model of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public abstract class Model {
    public void m_7695_(PoseStack pose, VertexConsumer v, int light, int overlay, float r, float g, float b, float a) {}
}
