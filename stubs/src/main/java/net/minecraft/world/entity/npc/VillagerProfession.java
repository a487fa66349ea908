// Plain stand-in for net.minecraft.world.entity.npc.VillagerProfession of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
}
