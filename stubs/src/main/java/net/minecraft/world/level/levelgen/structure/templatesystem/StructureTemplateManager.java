// Plain stand-in for net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.state.BlockState;

/** Templates by id, read on first ask from data/<namespace>/structures/<path>.nbt (gzipped NBT) among the loaded data. */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return templates.computeIfAbsent(id, StructureTemplateManager::load); }

    private static Optional<StructureTemplate> load(ResourceLocation id) {
        var file = ResourceManager.DATA_STANDIN.m_213713_(new ResourceLocation(id.m_135827_(), "structures/" + id.m_135815_() + ".nbt"));
        if (file.isEmpty()) return Optional.empty();
        try (InputStream in = file.get().m_215507_()) {
            CompoundTag root = NbtIo.m_128939_(in);
            // Reads only the single palette and each block's pos and state, while the game also
            // handles a palettes list, block entity nbt, entities and data-fixing of older saves.
            ListTag palette = root.m_128437_("palette", 10), blocks = root.m_128437_("blocks", 10);
            StructureTemplate t = new StructureTemplate();
            for (int i = 0; i < blocks.size(); i++) {
                CompoundTag b = blocks.m_128728_(i);
                ListTag pos = b.m_128437_("pos", 3);
                BlockState state = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), palette.m_128728_(b.m_128451_("state")));
                t.blocks.add(new StructureTemplate.Placed(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)), state));
            }
            return Optional.of(t);
        } catch (IOException e) {
            return Optional.empty();
        }
    }
}
