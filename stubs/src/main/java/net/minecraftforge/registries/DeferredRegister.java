// Plain stand-in for net.minecraftforge.registries.DeferredRegister of Forge 47, made for this project.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ForgeRegistry<T> registry;
    private final String modid;
    private final List<RegistryObject<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(ForgeRegistry<T> registry, String modid) { this.registry = registry; this.modid = modid; }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) { return new DeferredRegister<>((ForgeRegistry<B>) reg, modid); }
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(ForgeRegistries.byKey(key), modid); }

    /**
     * Duplicate names and calls after the registry's event are accepted here; Forge throws on
     * both.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name), registry, sup);
        entries.add(ro);
        return ro;
    }
    /** Subscribes to the RegisterEvent that the launcher fires on the mod bus for each registry. */
    public void register(IEventBus bus) {
        // Subscribing to a second bus is allowed here; Forge throws.
        bus.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, RegisterEvent.class, e -> { if (e.getForgeRegistry() == registry) for (RegistryObject<? extends T> ro : entries) ro.resolve(); });
    }
}
