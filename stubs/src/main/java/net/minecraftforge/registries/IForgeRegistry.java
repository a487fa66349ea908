// Plain stand-in for net.minecraftforge.registries.IForgeRegistry of Forge 47, made for this project.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    void register(String key, V value);
    void register(ResourceLocation key, V value);
    boolean containsKey(ResourceLocation key);
    boolean containsValue(V value);
    V getValue(ResourceLocation key);
    ResourceLocation getKey(V value);
    Set<ResourceLocation> getKeys();
    Collection<V> getValues();
}
