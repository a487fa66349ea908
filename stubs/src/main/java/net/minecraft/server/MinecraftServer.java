// Plain stand-in for net.minecraft.server.MinecraftServer of Minecraft 1.20.1, made for this project.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The integrated server: the overworld (flat: bedrock, dirt, dirt, grass from y -64, surface at y -60) plus one
 * flat level per data/<ns>/dimension/<name>.json on the classpath (with its biome), a player list, commands, game and day time.
 */
public class MinecraftServer {
    private final long[] clock = new long[2];
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private int tickCount;

    public MinecraftServer() {
        // A fixed flat overworld of four layers, where Minecraft generates its overworld terrain.
        BlockState[] overworld = { Blocks.f_50752_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_() };
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, -64, 384, overworld, biomeOf("minecraft:plains"), clock));
        for (Map.Entry<String, JsonObject> e : findDimensionFiles().entrySet()) {
            ResourceLocation id = new ResourceLocation(e.getKey());
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            if (!levels.containsKey(key)) levels.put(key, createLevel(key, e.getValue()));
        }
        ServerLifecycleHooks.setCurrentServer(this);
    }

    private ServerLevel createLevel(ResourceKey<Level> key, JsonObject json) {
        int minY = -64, height = 384;
        JsonElement monsterLight = null;
        if (json.has("type") && json.get("type").isJsonPrimitive()) {
            String type = json.get("type").getAsString();
            if (type.equals("minecraft:the_nether") || type.equals("minecraft:the_end")) { minY = 0; height = 256; }
            // Only min_y, height and monster_spawn_light_level are read from the dimension type;
            // its other fields, which Minecraft applies, are ignored.
            JsonObject dt = readJson(nsOf(type), "dimension_type/" + pathOf(type) + ".json");
            if (dt != null) {
                if (dt.has("min_y")) minY = dt.get("min_y").getAsInt();
                if (dt.has("height")) height = dt.get("height").getAsInt();
                monsterLight = dt.get("monster_spawn_light_level");
            }
        }
        List<BlockState> layers = new ArrayList<>();
        String biome = "minecraft:plains";
        JsonObject gen = json.has("generator") ? json.getAsJsonObject("generator") : null;
        // Only layers and biome are read from flat generator settings; other generator types and
        // settings, which Minecraft would run, are ignored.
        if (gen != null && gen.has("settings") && gen.get("settings").isJsonObject()) {
            JsonObject settings = gen.getAsJsonObject("settings");
            if (settings.has("layers")) for (JsonElement el : settings.getAsJsonArray("layers")) {
                JsonObject layer = el.getAsJsonObject();
                Block block = blockOf(layer.get("block").getAsString());
                int h = layer.has("height") ? layer.get("height").getAsInt() : 1;
                for (int i = 0; i < h; i++) layers.add(block.m_49966_());
            }
            if (settings.has("biome")) biome = settings.get("biome").getAsString();
        }
        ServerLevel level = new ServerLevel(this, key, minY, height, layers.toArray(new BlockState[0]), biomeOf(biome), clock);
        if (monsterLight != null && monsterLight.isJsonPrimitive()) level.monsterSpawnLightStandIn(monsterLight.getAsInt(), monsterLight.getAsInt());
        else if (monsterLight != null) { // {"type": "minecraft:uniform", "value": {"min_inclusive", "max_inclusive"}}
            JsonObject range = monsterLight.getAsJsonObject().getAsJsonObject("value");
            level.monsterSpawnLightStandIn(range.get("min_inclusive").getAsInt(), range.get("max_inclusive").getAsInt());
        }
        return level;
    }

    /** The biome by id from data/<ns>/worldgen/biome/<path>.json: its temperature and spawn entries; a biome without a file here (vanilla's) is plain: 0.8, none. */
    private static Biome biomeOf(String id) {
        JsonObject json = readJson(nsOf(id), "worldgen/biome/" + pathOf(id) + ".json");
        List<Biome.SpawnerStandIn> spawners = new ArrayList<>();
        if (json == null) return new Biome(0.8f, spawners);
        for (Map.Entry<String, JsonElement> category : json.getAsJsonObject("spawners").entrySet())
            for (JsonElement el : category.getValue().getAsJsonArray()) {
                JsonObject s = el.getAsJsonObject();
                EntityType<?> type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(s.get("type").getAsString()));
                if (type != null) spawners.add(new Biome.SpawnerStandIn(type, s.get("weight").getAsInt(), s.get("minCount").getAsInt(), s.get("maxCount").getAsInt()));
            }
        return new Biome(json.get("temperature").getAsFloat(), spawners);
    }

    private static String nsOf(String id) { return id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft"; }
    private static String pathOf(String id) { return id.contains(":") ? id.substring(id.indexOf(':') + 1) : id; }
    private static Block blockOf(String id) {
        if (nsOf(id).equals("minecraft")) return Blocks.byId(id);
        Block b = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        return b != null ? b : Blocks.f_50016_;
    }
    private static JsonObject readJson(String ns, String path) {
        try (var in = ResourceManager.DATA_STANDIN.m_215597_(new ResourceLocation(ns, path))) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) { return null; }
    }

    /** data/<ns>/dimension/<path>.json files, found through the class loader that loads the mod, by id "ns:path". */
    private static Map<String, JsonObject> findDimensionFiles() {
        Map<String, JsonObject> out = new TreeMap<>();
        for (ResourceLocation id : ResourceManager.DATA_STANDIN.m_214159_("dimension", id -> id.m_135815_().endsWith(".json")).keySet()) {
            JsonObject json = readJson(id.m_135827_(), id.m_135815_());
            // Dimension files that cannot be read or parsed are skipped without notice, whereas
            // Minecraft reports an error for broken registry data.
            if (json != null) out.put(id.m_135827_() + ":" + id.m_135815_().substring("dimension/".length(), id.m_135815_().length() - 5), json);
        }
        return out;
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel overworld() { return m_129783_(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public Commands m_129892_() { return commands; }
    public StructureTemplateManager m_236738_() { return structureManager; }
    public ResourceManager m_177941_() { return ResourceManager.DATA_STANDIN; }
    public int m_129921_() { return tickCount; }
    public boolean m_129792_() { return true; }
    /**
     * Runs the task at once on the calling thread; Minecraft queues tasks from other threads to
     * run on the server thread.
     */
    public void execute(Runnable task) { task.run(); }

    /** Runs a chat command line ("/..." or without slash) as the player, with operator rights. */
    public int runCommandStandIn(ServerPlayer player, String line) {
        return commands.m_230957_(new CommandSourceStack(player, player.m_284548_(), player.m_20182_(), this, 4), line);
    }

    /** One server tick: ServerTick START, each level (LevelTick START, entities and block entities, natural spawning, LevelTick END), players' PlayerTick START/END, ServerTick END. */
    public void tickServer() {
        // The time supplier always answers true, while Minecraft's tells whether time is left in
        // the current tick.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        tickCount++;
        clock[0]++;
        clock[1]++;
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tickContentsStandIn();
            NaturalSpawner.spawnStandIn(level);
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        // These player tick events wrap no player update; in Minecraft they are posted around each
        // player's own tick.
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }
}
