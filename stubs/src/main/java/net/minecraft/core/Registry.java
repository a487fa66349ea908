// Plain stand-in for net.minecraft.core.Registry of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation m_7981_(T value);
    T m_7745_(ResourceLocation id);
    boolean m_7804_(ResourceLocation id);
    default HolderGetter<T> m_255303_() {
        // Each successful lookup wraps the value in a new Reference, where the game's registries
        // hand back the Reference they store.
        return key -> m_7804_(key.m_135782_()) ? Optional.of(new Holder.Reference<>(key, m_7745_(key.m_135782_()))) : Optional.empty();
    }
}
