// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Templates known by id; structure .nbt files are not read here, so only registered templates are found. */
public class StructureTemplateManager {
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return Optional.ofNullable(templates.get(id)); }
}
