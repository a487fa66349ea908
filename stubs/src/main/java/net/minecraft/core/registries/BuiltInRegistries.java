// Plain stand-in for net.minecraft.core.registries.BuiltInRegistries of Minecraft 1.20.1, made for this project.
package net.minecraft.core.registries;

import java.util.Iterator;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new ForgeBacked<>(() -> ForgeRegistries.BLOCKS);
    public static final Registry<Item> f_257033_ = new ForgeBacked<>(() -> ForgeRegistries.ITEMS);

    // the vanilla registries are the Forge ones here
    private record ForgeBacked<T>(Supplier<IForgeRegistry<T>> forge) implements Registry<T> {
        public ResourceLocation m_7981_(T value) { return forge.get().getKey(value); }
        public T m_7745_(ResourceLocation id) { return forge.get().getValue(id); }
        public boolean m_7804_(ResourceLocation id) { return forge.get().containsKey(id); }
        public Iterator<T> iterator() { return forge.get().getValues().iterator(); }
    }
}
