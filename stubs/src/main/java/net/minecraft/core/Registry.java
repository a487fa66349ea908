// Plain stand-in for net.minecraft.core.Registry of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();
    ResourceLocation m_7981_(T value);
    T m_7745_(ResourceLocation id);
    boolean m_7804_(ResourceLocation id);
    Set<ResourceLocation> m_6566_();
    default Optional<T> m_6612_(ResourceLocation id) { return m_7804_(id) ? Optional.ofNullable(m_7745_(id)) : Optional.empty(); }
    default Optional<ResourceKey<T>> m_7854_(T value) { ResourceLocation id = m_7981_(value); return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(m_123023_(), id)); }
    default HolderGetter<T> m_255303_() {
        return key -> m_7804_(key.m_135782_()) ? Optional.of(new Holder.Reference<>(key, m_7745_(key.m_135782_()))) : Optional.empty();
    }
}
