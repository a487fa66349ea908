// Plain stand-in for net.minecraftforge.event.entity.SpawnPlacementRegisterEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Each registration goes to SpawnPlacements (the mod only replaces), which natural spawning asks. */
public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { AND, OR, REPLACE }
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) { SpawnPlacements.m_21754_(entityType, placementType, heightmap, predicate); }
}
