// Plain stand-in for net.minecraft.world.entity.npc.VillagerData of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.npc;

public class VillagerData {
    private final VillagerProfession profession; private final int level;
    public VillagerData(VillagerProfession profession, int level) { this.profession = profession; this.level = level; }
    public VillagerData m_35565_(VillagerProfession p) { return new VillagerData(p, level); }
    public VillagerData m_35561_(int l) { return new VillagerData(profession, l); }
}
