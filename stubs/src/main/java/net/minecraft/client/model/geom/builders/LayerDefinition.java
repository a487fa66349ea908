// Plain stand-in for net.minecraft.client.model.geom.builders.LayerDefinition of Minecraft 1.20.1, made for this project.
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}
