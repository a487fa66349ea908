// Plain stand-in for net.minecraftforge.registries.RegistryObject of Forge 47, made for this project.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

/** Resolves when its registry's RegisterEvent fires, or earlier on first get(). */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<? super T> registry;
    private Supplier<? extends T> factory;
    private T value;

    RegistryObject(ResourceLocation id, ForgeRegistry<? super T> registry, Supplier<? extends T> factory) { this.id = id; this.registry = registry; this.factory = factory; }

    synchronized void resolve() {
        if (factory == null) return;
        Supplier<? extends T> f = factory; factory = null;
        T v = f.get();
        if (v == null) throw new NullPointerException("Registry object " + id + " supplied null");
        value = v;
        registry.register(id, v);
    }
    /**
     * Forge throws here until the registry holds the entry, instead of creating it.
     */
    @Override public T get() { resolve(); return value; }
    public ResourceLocation getId() { return id; }
    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
