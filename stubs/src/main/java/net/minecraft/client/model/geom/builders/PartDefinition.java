// Plain stand-in for net.minecraft.client.model.geom.builders.PartDefinition of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom.builders;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();
    PartDefinition(PartPose pose) { this.pose = pose; }

    /**
     * The cubes are dropped here, unlike the game, which keeps them and gives baked parts
     * geometry.
     */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(pose);
        PartDefinition old = children.put(name, child);
        if (old != null) child.children.putAll(old.children);
        return child;
    }
    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) { return m_171599_(name, cubes, pose); }
    public PartDefinition m_171597_(String name) { return children.get(name); }

    public ModelPart m_171583_(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((n, d) -> baked.put(n, d.m_171583_(texWidth, texHeight)));
        ModelPart part = new ModelPart(baked);
        part.m_233560_(pose); part.m_171322_(pose);
        return part;
    }
}
