// Plain stand-in for net.minecraft.world.level.storage.DimensionDataStorage of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, kept in memory for the session. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    /** computeIfAbsent(load, factory, name): nothing is on disk here, so a missing entry is made by the factory. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        // Ignores load; the game's reads files through it.
        return (T) cache.computeIfAbsent(name, n -> factory.get());
    }
}
