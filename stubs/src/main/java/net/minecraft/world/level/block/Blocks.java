// Plain stand-in for net.minecraft.world.level.block.Blocks of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds only a chosen set of blocks, most as plain Block with strength 1.5, where Minecraft uses
 * dedicated classes with their own state properties, shapes and behavior (falling sand, slabs,
 * stairs, carpets, snow layers, panes, walls, anvils, campfires, lecterns) and per-block
 * strengths; each block is also put in BY_ID and in the Forge block registry as it is created.
 */
public class Blocks {
    /** Vanilla blocks by id ("minecraft:stone"); unknown ids get a plain solid block on first lookup. */
    public static final Map<String, Block> BY_ID = new LinkedHashMap<>();
    /**
     * Water and lava are plain non-colliding blocks here, not Minecraft's liquid blocks backed by
     * a fluid.
     */
    public static final Block f_49990_ = reg("water", new Block(P().m_60910_()));
    public static final Block f_49991_ = reg("lava", new Block(P().m_60910_()));
    /**
     * Most strengths here differ from Minecraft's, which gives for example 0.5 to sand and dirt,
     * 0.3 to glass, 3 to ores and 50 to obsidian.
     */
    public static final Block f_49992_ = reg("sand", new Block(P().m_60978_(1.5f)));
    public static final Block f_49993_ = reg("red_sand", new Block(P().m_60978_(1.5f)));
    public static final Block f_49995_ = reg("gold_ore", new Block(P().m_60978_(1.5f)));
    public static final Block f_49996_ = reg("iron_ore", new Block(P().m_60978_(1.5f)));
    public static final Block f_49997_ = reg("coal_ore", new Block(P().m_60978_(1.5f)));
    public static final Block f_49999_ = reg("oak_log", new Block(P().m_60978_(1.5f)));
    public static final Block f_50016_ = reg("air", new Block(P().air()));
    public static final Block f_50033_ = reg("cobweb", new Block(P().m_60910_()));
    public static final Block f_50050_ = reg("oak_leaves", new Block(P().m_60978_(1.5f)));
    public static final Block f_50058_ = reg("glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50062_ = reg("sandstone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50069_ = reg("stone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50074_ = reg("gold_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50075_ = reg("iron_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50078_ = reg("bookshelf", new Block(P().m_60978_(1.5f)));
    public static final Block f_50079_ = reg("mossy_cobblestone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50080_ = reg("obsidian", new Block(P().m_60978_(1.5f)));
    /**
     * Torch and fire are plain blocks here, not Minecraft's torch and fire classes.
     */
    public static final Block f_50081_ = reg("torch", new Block(P().m_60910_()));
    public static final Block f_50082_ = reg("wall_torch", new WallTorchBlock(P().m_60910_()));
    public static final Block f_50083_ = reg("fire", new Block(P().m_60910_()));
    public static final Block f_50087_ = reg("chest", new ChestBlock(P().m_60978_(2.5f)));
    public static final Block f_50089_ = reg("diamond_ore", new Block(P().m_60978_(1.5f)));
    public static final Block f_50091_ = reg("crafting_table", new Block(P().m_60978_(1.5f)));
    public static final Block f_50092_ = reg("wheat", new CropBlock(P().m_60910_()));
    public static final Block f_50093_ = reg("farmland", new FarmBlock(P().m_60978_(0.6f)));
    /**
     * Furnace and sign get an anonymous block that only makes the block entity; Minecraft's
     * furnace and sign blocks also have facing and other state properties and handle use.
     */
    public static final Block f_50094_ = reg("furnace", entity(P().m_60978_(3.5f), FurnaceBlockEntity::new));
    public static final Block f_50095_ = reg("oak_sign", entity(P().m_60978_(1f).m_60910_(), SignBlockEntity::new));
    public static final Block f_50100_ = reg("pink_wool", new Block(P().m_60978_(1.5f)));
    public static final Block f_50125_ = reg("snow", new Block(P().m_60978_(1.5f)));
    public static final Block f_50127_ = reg("snow_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50134_ = reg("netherrack", new Block(P().m_60978_(1.5f)));
    public static final Block f_50154_ = reg("oak_door", new DoorBlock(P().m_60978_(3f).m_60955_()));
    public static final Block f_50155_ = reg("ladder", new LadderBlock(P().m_60978_(0.4f).m_60955_()));
    public static final Block f_50181_ = reg("red_mushroom_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50183_ = reg("iron_bars", new Block(P().m_60978_(1.5f)));
    public static final Block f_50195_ = reg("mycelium", new Block(P().m_60978_(1.5f)));
    public static final Block f_50197_ = reg("nether_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50202_ = reg("magenta_stained_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50204_ = reg("yellow_stained_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50205_ = reg("lime_stained_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50207_ = reg("gray_stained_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50209_ = reg("cyan_stained_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50213_ = reg("green_stained_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_50222_ = reg("stone_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50223_ = reg("mossy_stone_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50224_ = reg("cracked_stone_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50231_ = reg("potted_fern", new Block(P().m_60978_(1.5f)));
    public static final Block f_50249_ = reg("carrots", new CropBlock(P().m_60910_()));
    public static final Block f_50250_ = reg("potatoes", new CropBlock(P().m_60910_()));
    public static final Block f_50255_ = reg("brewing_stand", new Block(P().m_60978_(1.5f)));
    public static final Block f_50256_ = reg("cauldron", new Block(P().m_60978_(1.5f)));
    public static final Block f_50259_ = reg("end_stone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50261_ = reg("redstone_lamp", new Block(P().m_60978_(1.5f)));
    public static final Block f_50276_ = reg("flower_pot", new Block(P().m_60978_(1.5f)));
    public static final Block f_50284_ = reg("quartz_stairs", new Block(P().m_60978_(1.5f)));
    public static final Block f_50291_ = reg("yellow_terracotta", new Block(P().m_60978_(1.5f)));
    public static final Block f_50293_ = reg("pink_terracotta", new Block(P().m_60978_(1.5f)));
    public static final Block f_50295_ = reg("light_gray_terracotta", new Block(P().m_60978_(1.5f)));
    public static final Block f_50296_ = reg("cyan_terracotta", new Block(P().m_60978_(1.5f)));
    public static final Block f_50301_ = reg("red_terracotta", new Block(P().m_60978_(1.5f)));
    public static final Block f_50322_ = reg("anvil", new Block(P().m_60978_(1.5f)));
    public static final Block f_50327_ = reg("heavy_weighted_pressure_plate", new Block(P().m_60978_(1.5f)));
    public static final Block f_50330_ = reg("redstone_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50333_ = reg("quartz_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50336_ = reg("white_carpet", new Block(P().m_60978_(1.5f)));
    public static final Block f_50352_ = reg("terracotta", new Block(P().m_60978_(1.5f)));
    public static final Block f_50354_ = reg("packed_ice", new Block(P().m_60978_(1.5f)));
    public static final Block f_50371_ = reg("black_stained_glass_pane", new Block(P().m_60978_(1.5f)));
    public static final Block f_50374_ = reg("slime_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50386_ = reg("sea_lantern", new Block(P().m_60978_(1.5f)));
    public static final Block f_50387_ = reg("polished_andesite", new Block(P().m_60978_(1.5f)));
    public static final Block f_50394_ = reg("red_sandstone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50395_ = reg("chiseled_red_sandstone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50396_ = reg("cut_red_sandstone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50398_ = reg("oak_slab", new Block(P().m_60978_(1.5f)));
    public static final Block f_50440_ = reg("grass_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50441_ = reg("purpur_pillar", new Block(P().m_60978_(1.5f)));
    public static final Block f_50443_ = reg("end_stone_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50444_ = reg("beetroots", new CropBlock(P().m_60910_()));
    public static final Block f_50450_ = reg("magma_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50451_ = reg("nether_wart_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50452_ = reg("red_nether_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50453_ = reg("bone_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50455_ = reg("observer", new Block(P().m_60978_(1.5f)));
    public static final Block f_50470_ = reg("smooth_stone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50472_ = reg("smooth_quartz", new Block(P().m_60978_(1.5f)));
    public static final Block f_50489_ = reg("end_rod", new Block(P().m_60978_(1.5f)));
    public static final Block f_50492_ = reg("purpur_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50493_ = reg("dirt", new Block(P().m_60978_(1.5f)));
    public static final Block f_50495_ = reg("lime_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50496_ = reg("pink_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50497_ = reg("gray_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50498_ = reg("light_gray_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50499_ = reg("cyan_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50500_ = reg("purple_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50505_ = reg("black_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50542_ = reg("white_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50543_ = reg("orange_concrete", new Block(P().m_60978_(1.5f)));
    public static final Block f_50568_ = reg("blue_ice", new Block(P().m_60978_(1.5f)));
    public static final Block f_50606_ = reg("red_sandstone_wall", new Block(P().m_60978_(1.5f)));
    public static final Block f_50617_ = reg("loom", new Block(P().m_60978_(1.5f)));
    public static final Block f_50618_ = reg("barrel", new BarrelBlock(P().m_60978_(2.5f)));
    public static final Block f_50621_ = reg("cartography_table", new Block(P().m_60978_(1.5f)));
    public static final Block f_50624_ = reg("lectern", new Block(P().m_60978_(1.5f)));
    public static final Block f_50625_ = reg("smithing_table", new Block(P().m_60978_(1.5f)));
    public static final Block f_50652_ = reg("cobblestone", new Block(P().m_60978_(1.5f)));
    public static final Block f_50683_ = reg("campfire", new Block(P().m_60978_(1.5f)));
    public static final Block f_50684_ = reg("soul_campfire", new Block(P().m_60978_(1.5f)));
    public static final Block f_50701_ = reg("shroomlight", new Block(P().m_60978_(1.5f)));
    public static final Block f_50705_ = reg("oak_planks", new Block(P().m_60978_(1.5f)));
    public static final Block f_50719_ = reg("honey_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_50752_ = reg("bedrock", new Block(P().m_60978_(-1f)));
    public static final Block f_152490_ = reg("amethyst_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_152492_ = reg("amethyst_cluster", new Block(P().m_60978_(1.5f)));
    public static final Block f_152498_ = reg("tinted_glass", new Block(P().m_60978_(1.5f)));
    public static final Block f_152504_ = reg("copper_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_152505_ = reg("copper_ore", new Block(P().m_60978_(1.5f)));
    public static final Block f_152510_ = reg("cut_copper", new Block(P().m_60978_(1.5f)));
    public static final Block f_152542_ = reg("flowering_azalea", new Block(P().m_60978_(1.5f)));
    public static final Block f_152543_ = reg("moss_carpet", new Block(P().m_60978_(1.5f)));
    public static final Block f_152544_ = reg("moss_block", new Block(P().m_60978_(1.5f)));
    public static final Block f_152555_ = reg("polished_deepslate", new Block(P().m_60978_(1.5f)));
    public static final Block f_152559_ = reg("deepslate_tiles", new Block(P().m_60978_(1.5f)));
    public static final Block f_152574_ = reg("waxed_oxidized_copper", new Block(P().m_60978_(1.5f)));
    public static final Block f_152587_ = reg("lightning_rod", new Block(P().m_60978_(1.5f)));
    public static final Block f_152593_ = reg("chiseled_deepslate", new Block(P().m_60978_(1.5f)));
    public static final Block f_220844_ = reg("mud_bricks", new Block(P().m_60978_(1.5f)));
    public static final Block BONE_BLOCK = f_50453_;
    public static final Block LECTERN = f_50624_;

    private static BlockBehaviour.Properties P() { return BlockBehaviour.Properties.m_284310_(); }
    private static Block reg(String name, Block block) {
        block.id = "minecraft:" + name; BY_ID.put(block.id, block);
        net.minecraftforge.registries.ForgeRegistries.BLOCKS.register(new net.minecraft.resources.ResourceLocation("minecraft", name), block);
        return block;
    }
    private static Block entity(BlockBehaviour.Properties p, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        return new BaseEntityBlock(p) {
            @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
            @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
        };
    }
    /**
     * Minecraft's registry gives air for an unknown id; here an unknown minecraft: id becomes a
     * new solid block of strength 1.5, registered on first lookup, and other namespaces not in
     * BY_ID give null.
     */
    public static Block byId(String id) {
        String key = id.contains(":") ? id : "minecraft:" + id;
        Block b = BY_ID.get(key);
        if (b == null && key.startsWith("minecraft:")) b = reg(key.substring(10), new Block(P().m_60978_(1.5f)));
        return b;
    }
}
