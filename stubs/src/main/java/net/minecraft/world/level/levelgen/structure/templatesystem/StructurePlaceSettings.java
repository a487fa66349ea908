// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
    private boolean ignoreEntities;
    public StructurePlaceSettings m_74392_(boolean ignoreEntities) { this.ignoreEntities = ignoreEntities; return this; }
}
