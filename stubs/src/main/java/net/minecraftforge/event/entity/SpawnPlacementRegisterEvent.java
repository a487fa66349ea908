// Plain stand-in for net.minecraftforge.event.entity.SpawnPlacementRegisterEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity;

public class SpawnPlacementRegisterEvent extends net.minecraftforge.eventbus.api.Event {
}
