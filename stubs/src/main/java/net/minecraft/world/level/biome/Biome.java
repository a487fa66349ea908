// Plain stand-in for net.minecraft.world.level.biome.Biome of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.biome;

import java.util.List;
import net.minecraft.world.entity.EntityType;

/** A biome as its data file gives it: temperature and spawn entries (natural spawning picks from these). */
public class Biome {
    public record SpawnerStandIn(EntityType<?> type, int weight, int minCount, int maxCount) {}
    private final float temperature;
    public final List<SpawnerStandIn> spawnersStandIn;
    public Biome(float temperature, List<SpawnerStandIn> spawners) { this.temperature = temperature; this.spawnersStandIn = spawners; }
    public float m_47554_() { return temperature; }
}
