// Plain stand-in for net.minecraft.client.main.Main of Minecraft 1.20.1, made for this project: the game launcher.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** Starts the game with the mods found through META-INF/mods.toml, then runs one player action per input line. */
public class Main {
    static MinecraftServer server;
    static ServerPlayer player;
    static Minecraft mc;

    /**
     * Runs one action per line of standard input until quit or end of input, where the game's Main
     * parses launch options and opens a window; blank and # lines are skipped, and a
     * RuntimeException from one action is printed without ending the loop.
     */
    public static void main(String[] args) throws Exception {
        loadMods();
        startWorld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try { act(line); } catch (RuntimeException e) { System.out.println("[error] " + line + ": " + e); e.printStackTrace(); }
            System.out.flush();
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        for (ServerLevel level : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        System.out.flush();
        System.exit(0);
    }

    /** As Forge does: each mods.toml names mods; their @Mod classes are built and their subscribers registered; a mod's resources load only with its pack.mcmeta. */
    static void loadMods() throws Exception {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Enumeration<URL> tomls = Main.class.getClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            Path root = Path.of(url.toURI()).getParent().getParent();
            boolean pack = Files.exists(root.resolve("pack.mcmeta"));
            if (!pack) ResourceManager.UNLOADED_STANDIN.add(url.toString().substring(0, url.toString().lastIndexOf("META-INF/mods.toml")));
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                    classes.add(Class.forName(name, false, Main.class.getClassLoader()));
                }
            }
            // Mod ids come from a regex over the text before the first [[dependencies table, where
            // Forge parses the file as TOML, so a modId inside a dependency entry is not taken as
            // a mod.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml.split("\\[\\[dependencies")[0]);
            while (m.find()) {
                String modId = m.group(1);
                if (!pack) System.out.println("[error] mod " + modId + " has no pack.mcmeta: its resources are not loaded");
                ModLoadingContext.get().setActiveNamespace(modId);
                for (Class<?> c : classes)
                    if (c.getAnnotation(Mod.class) != null && c.getAnnotation(Mod.class).value().equals(modId))
                        c.getConstructor().newInstance();
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (s != null && s.modid().equals(modId)) s.bus().bus().get().register(c);
                }
            }
        }
        for (ForgeRegistry<?> r : new ArrayList<>(ForgeRegistry.ALL)) modBus.post(new RegisterEvent(r));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new SpawnPlacementRegisterEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterGuiOverlaysEvent());
        modBus.post(new RegisterClientReloadListenersEvent());
        try { // the first resource reload: renderers bake their models and listeners read resources; the game logs a failure and goes on
            EntityRenderers.createAll();
            BlockEntityRenderers.createAll();
            for (var l : RegisterClientReloadListenersEvent.LISTENERS) l.m_6213_(Minecraft.m_91087_().m_91098_());
        } catch (RuntimeException e) { System.out.println("[error] resource reload failed: " + e); }
    }

    /** A single-player world: the server with its levels, one player, the client mirroring it. */
    static void startWorld() {
        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        ServerLevel level = server.m_129783_();
        // The UUID hashes the bytes of the name alone, unlike the game's offline players, whose
        // UUID hashes the name with an OfflinePlayer: prefix.
        player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        player.m_7678_(0.5, level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5, 0, 0);
        server.m_6846_().addPlayerStandIn(player);
        mc = Minecraft.m_91087_();
        mc.f_91073_ = new ClientLevel(level);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        StringBuilder sb = new StringBuilder("[game] started:");
        for (ForgeRegistry<?> r : ForgeRegistry.ALL) sb.append(' ').append(r.getName()).append(' ').append(r.getKeys().stream().filter(k -> !k.m_135827_().equals("minecraft")).count()).append(',');
        sb.append(" keys ").append(KeyMapping.ALL.size()).append(", renderers ").append(EntityRenderers.RENDERERS.size() + BlockEntityRenderers.RENDERERS.size())
          .append(", overlays ").append(RegisterGuiOverlaysEvent.OVERLAYS.size()).append(", configs ").append(ModLoadingContext.get().configs.size()).append(", levels");
        for (ServerLevel l : server.m_129785_()) sb.append(' ').append(l.m_46472_().m_135782_());
        System.out.println(sb);
    }

    static void tick() { server.tickServer(); mc.tick(); mc.render(); }

    static void act(String line) {
        String[] a = line.split("\\s+", 2);
        String rest = a.length > 1 ? a[1] : "";
        Screen screen = mc.f_91080_;
        switch (a[0]) {
            case "tick" -> { for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) tick(); }
            case "say" -> {
                if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, rest, Component.m_237113_(rest))))
                    System.out.println("[chat] <" + player.m_7755_().getString() + "> " + rest);
            }
            case "key" -> {
                String[] k = rest.split("\\s+"); // `key W+LEFT_ALT 10`: keys pressed together, held for 10 ticks
                for (String name : k[0].split("\\+")) {
                    int code = KeyMapping.codeOf(name);
                    if (screen != null) screen.m_7933_(code, 0, 0); else KeyMapping.click(code);
                }
                tick();
                for (int t = k.length > 1 ? Integer.parseInt(k[1]) : 1; t > 1; t--) {
                    for (String name : k[0].split("\\+")) KeyMapping.set(KeyMapping.codeOf(name), true);
                    tick();
                }
            }
            case "use" -> {
                // Ticks run while the item is in use; once 20 ticks have passed, an item whose use
                // duration is 72000 or more is released, where the game releases it only when the
                // use key is let go.
                if (MultiPlayerGameMode.useItem(mc.f_91074_, player, InteractionHand.MAIN_HAND))
                    for (int t = 0; player.m_6117_(); t++) { if (t >= 20 && player.m_21211_().m_41779_() >= 72000) player.m_5810_(); else tick(); }
            }
            case "useon" -> MultiPlayerGameMode.useItemOn(mc.f_91074_, player, InteractionHand.MAIN_HAND);
            case "interact", "attack" -> {
                Entity target = MultiPlayerGameMode.target(player);
                if (target == null) System.out.println("[game] nothing to " + a[0]);
                else if (a[0].equals("attack")) MultiPlayerGameMode.attack(player, target);
                else MultiPlayerGameMode.interact(player, target, InteractionHand.MAIN_HAND);
            }
            case "break" -> { // left-click the block looked at, held until it breaks
                // The block is destroyed at once with its drops, whatever its hardness or the held
                // tool, where the game needs ticks of mining; a cancelled LeftClickBlock event
                // leaves it standing.
                if (MultiPlayerGameMode.pick(player) instanceof net.minecraft.world.phys.BlockHitResult hit && hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.MISS
                        && !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock(player, hit.m_82425_(), hit.m_82434_())))
                    player.m_9236_().m_46953_(hit.m_82425_(), true, player);
            }
            case "sneak" -> player.m_20260_(rest.equals("on"));
            case "give" -> {
                String[] g = rest.split("\\s+");
                var item = itemOf(g[0]);
                if (item == null) System.out.println("[game] no item " + g[0]);
                else player.m_150109_().m_36054_(new ItemStack(item, g.length > 1 ? Integer.parseInt(g[1]) : 1));
            }
            case "craft" -> craft(rest);
            case "hold" -> player.m_150109_().f_35977_ = Integer.parseInt(rest);
            case "look" -> { String[] r = rest.split("\\s+"); player.m_146922_(Float.parseFloat(r[0])); player.m_146926_(Float.parseFloat(r[1])); }
            case "tp" -> {
                String[] p = rest.split("\\s+");
                ServerLevel to = p.length > 3 ? server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(p[3]))) : player.m_284548_();
                if (to == null) System.out.println("[game] no level " + p[3]);
                else player.m_8999_(to, Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), player.m_146908_(), player.m_146909_());
                tick();
            }
            case "screen" -> { // the open screen over the HUD, or the HUD alone with the hotbar
                GuiGraphics hud = mc.hud(), g = screen == null ? null : screen.standInRender();
                System.out.println(screen == null ? "[screen] none" : "[screen] " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
                if (screen != null) for (String w : screen.standInWidgets()) System.out.println("[widget] " + w);
                else for (int i = 0; i < 9; i++) { ItemStack st = player.m_150109_().m_8020_(i);
                    if (!st.m_41619_()) System.out.println("[hotbar] " + i + " " + ForgeRegistries.ITEMS.getKey(st.m_41720_()) + " x" + st.m_41613_()); }
                if (screen instanceof ContainerScreen c) for (int i = 0; i < c.containerStandIn.m_6643_(); i++) { ItemStack st = c.containerStandIn.m_8020_(i);
                    if (!st.m_41619_()) System.out.println("[slot] " + i + " " + ForgeRegistries.ITEMS.getKey(st.m_41720_()) + " x" + st.m_41613_()); }
                for (String s : hud.strings()) System.out.println("[text] " + s);
                if (g != null) for (String s : g.strings()) System.out.println("[text] " + s);
                if (screen == null) System.out.println("[health] " + (int) Math.ceil(player.m_21223_()) + "/" + (int) player.m_21233_());
                if (screen == null) for (var e : player.m_21220_()) System.out.println("[effect] " + e.m_19544_().m_19481_() + " " + (e.m_19564_() + 1) + " " + e.m_19557_() / 20 + "s");
            }
            case "click" -> { if (screen == null || !screen.standInClick(rest)) System.out.println("[game] nothing labelled " + rest); }
            case "type" -> { if (screen != null) screen.standInType(rest); }
            case "esc" -> { if (screen != null) screen.m_7933_(256, 0, 0); }
            default -> {
                if (line.startsWith("/")) server.runCommandStandIn(player, line);
                else System.out.println("[game] unknown action: " + line);
            }
        }
    }

    static Item itemOf(String id) {
        return id.contains(":") && !id.startsWith("minecraft:") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)) : net.minecraft.world.item.Items.byId(id);
    }

    /** The crafting table at its plainest: a shaped or shapeless recipe in data/<namespace>/recipes making the item; its item ingredients,
     *  counted, are taken from the inventory and the result given, with Forge's ItemCraftedEvent as the game fires it. */
    static void craft(String id) {
        for (Resource r : ResourceManager.DATA_STANDIN.m_214159_("recipes", f -> f.m_135815_().endsWith(".json")).values()) {
            JsonObject recipe;
            try (Reader in = r.m_215508_()) { recipe = JsonParser.parseReader(in).getAsJsonObject(); } catch (IOException e) { throw new UncheckedIOException(e); }
            String type = recipe.has("type") ? recipe.get("type").getAsString() : "";
            if (!type.equals("minecraft:crafting_shaped") && !type.equals("minecraft:crafting_shapeless")
                    || !recipe.getAsJsonObject("result").get("item").getAsString().equals(id)) continue;
            Map<Item, Integer> need = new LinkedHashMap<>(); // ingredient item (null for a tag or an unknown item) -> count
            if (type.equals("minecraft:crafting_shaped")) {
                for (JsonElement row : recipe.getAsJsonArray("pattern"))
                    for (char c : row.getAsString().toCharArray()) if (c != ' ') need.merge(ingredient(recipe.getAsJsonObject("key").get(String.valueOf(c))), 1, Integer::sum);
            } else for (JsonElement ing : recipe.getAsJsonArray("ingredients")) need.merge(ingredient(ing), 1, Integer::sum);
            Inventory inv = player.m_150109_();
            // A tag, a list of choices or an unknown item fails the recipe here, where the game's
            // crafting accepts any matching item; after the first recipe that makes the item,
            // crafted or failed, no other recipe is tried.
            for (var e : need.entrySet())
                if (e.getKey() == null || inv.m_18947_(e.getKey()) < e.getValue()) { System.out.println("[game] can't craft " + id); return; }
            for (var e : need.entrySet()) {
                int left = e.getValue();
                for (int slot = 0; left > 0 && slot < inv.m_6643_(); slot++)
                    if (inv.m_8020_(slot).m_150930_(e.getKey())) left -= inv.m_7407_(slot, left).m_41613_();
            }
            JsonObject result = recipe.getAsJsonObject("result");
            ItemStack made = new ItemStack(itemOf(id), result.has("count") ? result.get("count").getAsInt() : 1);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, made, inv));
            inv.m_150079_(made);
            return;
        }
        System.out.println("[game] can't craft " + id);
    }

    /** An ingredient's item; null for a tag, a list of choices or an unknown item. */
    static Item ingredient(JsonElement ingredient) {
        return ingredient.isJsonObject() && ingredient.getAsJsonObject().has("item") ? itemOf(ingredient.getAsJsonObject().get("item").getAsString()) : null;
    }
}
