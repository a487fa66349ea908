// Plain stand-in for net.minecraft.client.model.geom.builders.MeshDefinition of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(PartPose.f_171404_);
    public PartDefinition m_171576_() { return root; }
    public PartDefinition getRoot() { return root; }
}
