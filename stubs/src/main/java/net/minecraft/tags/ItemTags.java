// Plain stand-in for net.minecraft.tags.ItemTags of Minecraft 1.20.1, made for this project.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_13168_ = create("planks");
    public static final TagKey<Item> f_13180_ = create("saplings");
    public static final TagKey<Item> f_13182_ = create("logs");
    private static TagKey<Item> create(String name) { return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(name)); }
}
