// Plain stand-in for net.minecraftforge.registries.ForgeRegistries of Forge 47, made for this project.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

public class ForgeRegistries {
    /**
     * The second argument names vanilla holder classes, which are loaded on the first look-up so
     * that their constants register here. In Forge these registries wrap vanilla's own registries
     * instead.
     */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("block", "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", "net.minecraft.world.item.Items");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", "net.minecraft.world.entity.EntityType");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>("block_entity_type", "net.minecraft.world.level.block.entity.BlockEntityType");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sound_event", "net.minecraft.sounds.SoundEvents");
    public static final IForgeRegistry<Feature<?>> FEATURES = new ForgeRegistry<>("worldgen/feature", "net.minecraft.world.level.levelgen.feature.Feature");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>("attribute", "net.minecraft.world.entity.ai.attributes.Attributes");

    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new HashMap<>();
    /** The registry for a vanilla registry key that has no field here (e.g. creative mode tabs), made on first use. */
    @SuppressWarnings("unchecked")
    static synchronized <T> ForgeRegistry<T> byKey(ResourceKey<?> key) {
        return (ForgeRegistry<T>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>(k.m_135782_().m_135815_()));
    }
}
