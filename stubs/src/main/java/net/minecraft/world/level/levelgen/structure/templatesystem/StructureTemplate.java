// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplate {
}
