// Plain stand-in for net.minecraft.world.level.biome.Biome of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;
    public Biome(float temperature) { this.temperature = temperature; }
    public float m_47554_() { return temperature; }
}
