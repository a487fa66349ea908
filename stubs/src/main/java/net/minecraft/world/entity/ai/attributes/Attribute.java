// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attribute of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId; private final double defaultValue;
    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }
    public double m_22082_() { return defaultValue; }
    public double m_6740_(double v) { return v; }
    @Override public String toString() { return descriptionId; }
}
