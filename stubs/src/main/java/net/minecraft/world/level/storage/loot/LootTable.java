// Plain stand-in for net.minecraft.world.level.storage.loot.LootTable of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** data/<ns>/loot_tables/<path>.json: each pool rolls `rolls` times; a roll takes one `minecraft:item` entry by `weight`
 *  (default 1), whose `minecraft:set_count` function sets the count. Numbers are constants or `minecraft:uniform` {min, max}.
 *  A missing table gives nothing, as the game's empty table does. */
public class LootTable {
    private final JsonObject json;
    private LootTable(JsonObject json) { this.json = json; }

    public static LootTable byIdStandIn(ResourceLocation id) {
        Optional<Resource> r = ResourceManager.DATA_STANDIN.m_213713_(new ResourceLocation(id.m_135827_(), "loot_tables/" + id.m_135815_() + ".json"));
        if (r.isEmpty()) return new LootTable(new JsonObject());
        try (Reader in = r.get().m_215508_()) { return new LootTable(JsonParser.parseReader(in).getAsJsonObject()); }
        catch (IOException e) { throw new IllegalStateException(id.toString(), e); }
    }

    /** getRandomItems: the stacks the table gives, drawn with the given random. */
    public List<ItemStack> itemsStandIn(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        if (!json.has("pools")) return out;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) total += weight(e.getAsJsonObject());
            for (int roll = number(pool.get("rolls"), random); roll > 0; roll--) {
                int pick = random.m_188503_(total);
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    if ((pick -= weight(entry)) >= 0) continue;
                    ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString())));
                    if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions"))
                        if (f.getAsJsonObject().get("function").getAsString().equals("minecraft:set_count")) stack.m_41764_(number(f.getAsJsonObject().get("count"), random));
                    if (!stack.m_41619_()) out.add(stack);
                    break;
                }
            }
        }
        return out;
    }
    private static int weight(JsonObject entry) { return entry.has("weight") ? entry.get("weight").getAsInt() : 1; }
    /** A constant (a plain number) or uniform {min, max}, both ends included. */
    private static int number(JsonElement n, RandomSource random) {
        if (n.isJsonPrimitive()) return n.getAsInt();
        int min = n.getAsJsonObject().get("min").getAsInt(), max = n.getAsJsonObject().get("max").getAsInt();
        return min + random.m_188503_(max - min + 1);
    }
}
