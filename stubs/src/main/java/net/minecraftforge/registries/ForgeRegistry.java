// Plain stand-in for net.minecraftforge.registries.ForgeRegistry of Forge 47, made for this project.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * A plain id <-> object registry. Vanilla holder classes (Items, Blocks, ...) register their constants here when
 * they are initialised; the first look-up loads those holder classes so that vanilla ids resolve too.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /** Every registry in creation order (blocks first, then items, ...): the launcher fires RegisterEvent in this order. */
    public static final List<ForgeRegistry<?>> ALL = new ArrayList<>();
    private final String name;
    private final String[] vanillaHolders;
    private boolean bootstrapped;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(String name, String... vanillaHolders) { this.name = name; this.vanillaHolders = vanillaHolders; ALL.add(this); }
    public String getName() { return name; }

    private void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        for (String holder : vanillaHolders) {
            try { Class.forName(holder, true, ForgeRegistry.class.getClassLoader()); } catch (ClassNotFoundException ignored) {}
        }
    }

    @Override public void register(String key, V value) {
        register(key.indexOf(':') >= 0 ? new ResourceLocation(key) : new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), key), value);
    }
    @Override public synchronized void register(ResourceLocation key, V value) {
        V old = byKey.get(key);
        if (old != null && old != value) throw new IllegalStateException("Duplicate registration " + key + " in registry " + name);
        byKey.put(key, value);
        byValue.putIfAbsent(value, key);
    }
    @Override public boolean containsKey(ResourceLocation key) { bootstrap(); return byKey.containsKey(key); }
    @Override public boolean containsValue(V value) { bootstrap(); return byValue.containsKey(value); }
    @Override public V getValue(ResourceLocation key) { bootstrap(); return byKey.get(key); }
    @Override public ResourceLocation getKey(V value) { bootstrap(); return byValue.get(value); }
    @Override public Set<ResourceLocation> getKeys() { bootstrap(); return Collections.unmodifiableSet(byKey.keySet()); }
    @Override public Collection<V> getValues() { bootstrap(); return Collections.unmodifiableCollection(byKey.values()); }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }
    @Override public String toString() { return "Registry[" + name + "]"; }
}
