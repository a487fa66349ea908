// Plain stand-in for net.minecraft.world.entity.npc.VillagerProfession of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
    public static final VillagerProfession f_35585_ = new VillagerProfession("none");
    public static final VillagerProfession f_35589_ = new VillagerProfession("cleric");
    public static final VillagerProfession f_35594_ = new VillagerProfession("librarian");
    public static final VillagerProfession f_35598_ = new VillagerProfession("toolsmith");
    private final String name;
    VillagerProfession(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
