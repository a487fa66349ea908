// Plain stand-in for net.minecraft.world.effect.MobEffect of Minecraft 1.20.1, made for this project.
package net.minecraft.world.effect;

public class MobEffect {
    private final String descriptionId; private final boolean beneficial;
    public MobEffect(String name, boolean beneficial) { this.descriptionId = "effect.minecraft." + name; this.beneficial = beneficial; }
    public String m_19481_() { return descriptionId; }
    @Override public String toString() { return descriptionId; }
}
