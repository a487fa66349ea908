// Plain stand-in for net.minecraft.client.model.geom.builders.LayerDefinition of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public class LayerDefinition {
    private final MeshDefinition mesh; private final int width, height;
    private LayerDefinition(MeshDefinition mesh, int w, int h) { this.mesh = mesh; width = w; height = h; }
    public static LayerDefinition m_171565_(MeshDefinition mesh, int w, int h) { return new LayerDefinition(mesh, w, h); }
    public static LayerDefinition create(MeshDefinition mesh, int w, int h) { return m_171565_(mesh, w, h); }
    public ModelPart m_171564_() { return mesh.m_171576_().m_171583_(width, height); }
}
