// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
}
