// Plain stand-in for net.minecraft.world.item.Items of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds only a chosen set of items, most as plain Item, where Minecraft uses dedicated classes
 * such as bucket, seed, bone meal, compass and ender pearl items.
 */
public class Items {
    /** Vanilla items by id ("minecraft:iron_ingot"); unknown vanilla ids get a plain item on first lookup. */
    public static final Map<String, Item> BY_ID = new LinkedHashMap<>();
    public static final Item f_41837_ = reg("oak_log", new BlockItem(Blocks.f_49999_, new Item.Properties()));
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_41904_ = reg("glass", new BlockItem(Blocks.f_50058_, new Item.Properties()));
    public static final Item f_42000_ = reg("torch", new BlockItem(Blocks.f_50081_, new Item.Properties()));
    public static final Item f_42342_ = reg("oak_door", new BlockItem(Blocks.f_50154_, new Item.Properties()));
    public static final Item f_42395_ = reg("netherite_pickaxe", new Item(new Item.Properties().m_41503_(2031)));
    public static final Item f_42398_ = reg("stick", new Item(new Item.Properties()));
    public static final Item f_42404_ = reg("wheat_seeds", new Item(new Item.Properties()));
    public static final Item f_42407_ = reg("leather_helmet", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.HELMET, new Item.Properties()));
    public static final Item f_42408_ = reg("leather_chestplate", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final Item f_42413_ = reg("coal", new Item(new Item.Properties()));
    public static final Item f_42415_ = reg("diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = reg("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = reg("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42422_ = reg("wooden_pickaxe", new Item(new Item.Properties().m_41503_(59)));
    public static final Item f_42427_ = reg("stone_pickaxe", new Item(new Item.Properties().m_41503_(131)));
    public static final Item f_42446_ = reg("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = reg("water_bucket", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42451_ = reg("redstone", new Item(new Item.Properties()));
    public static final Item f_42462_ = reg("leather_leggings", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42463_ = reg("leather_boots", new ArmorItem(ArmorMaterials.LEATHER, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42499_ = reg("bone_meal", new Item(new Item.Properties()));
    public static final Item f_42516_ = reg("paper", new Item(new Item.Properties()));
    public static final Item f_42518_ = reg("slime_ball", new Item(new Item.Properties()));
    /**
     * Stacks to 1 here; Minecraft compasses stack to 64.
     */
    public static final Item f_42522_ = reg("compass", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42584_ = reg("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42590_ = reg("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42593_ = reg("blaze_powder", new Item(new Item.Properties()));
    public static final Item f_42594_ = reg("cobblestone", new BlockItem(Blocks.f_50652_, new Item.Properties()));
    public static final Item f_42616_ = reg("emerald", new Item(new Item.Properties()));
    public static final Item f_42619_ = reg("carrot", new Item(new Item.Properties()));
    public static final Item f_42620_ = reg("potato", new Item(new Item.Properties()));
    public static final Item f_42647_ = reg("oak_planks", new BlockItem(Blocks.f_50705_, new Item.Properties()));
    public static final Item f_42692_ = reg("quartz", new Item(new Item.Properties()));
    public static final Item f_42733_ = reg("beetroot_seeds", new Item(new Item.Properties()));
    public static final Item f_151049_ = reg("amethyst_shard", new Item(new Item.Properties()));
    public static final Item f_151050_ = reg("raw_iron", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = reg("copper_ingot", new Item(new Item.Properties()));
    public static final Item EMERALD = f_42616_;
    public static final Item IRON_INGOT = f_42416_;
    public static final Item REDSTONE = f_42451_;

    private static Item reg(String name, Item item) {
        item.id = "minecraft:" + name; BY_ID.put(item.id, item);
        net.minecraftforge.registries.ForgeRegistries.ITEMS.register(new net.minecraft.resources.ResourceLocation("minecraft", name), item);
        return item;
    }
    /**
     * Minecraft has no such lookup; here an unknown minecraft: id is created and registered on
     * first call, as a BlockItem when a block of that id exists, while other namespaces not in
     * BY_ID give null.
     */
    public static Item byId(String id) {
        String key = id.contains(":") ? id : "minecraft:" + id;
        Item i = BY_ID.get(key);
        if (i == null && key.startsWith("minecraft:")) {
            net.minecraft.world.level.block.Block b = Blocks.BY_ID.get(key);
            i = reg(key.substring(10), b != null ? new BlockItem(b, new Item.Properties()) : new Item(new Item.Properties()));
        }
        return i;
    }
}
