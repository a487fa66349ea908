// Plain stand-in for net.minecraft.world.entity.npc.AbstractVillager of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.npc;

public abstract class AbstractVillager extends net.minecraft.world.entity.PathfinderMob {
}
