// Plain stand-in for net.minecraft.client.main.Main of Minecraft 1.20.1, made for this project: the game launcher.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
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
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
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
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        System.out.flush();
        System.exit(0);
    }

    /** As Forge does: each mods.toml names mods; their @Mod classes are built and their subscribers registered. */
    static void loadMods() throws Exception {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Enumeration<URL> tomls = Main.class.getClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String toml = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                    classes.add(Class.forName(name, false, Main.class.getClassLoader()));
                }
            }
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            while (m.find()) {
                String modId = m.group(1);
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
        EntityRenderers.createAll();
        BlockEntityRenderers.createAll();
        modBus.post(new RegisterGuiOverlaysEvent());
        modBus.post(new RegisterClientReloadListenersEvent());
        for (var l : RegisterClientReloadListenersEvent.LISTENERS) l.m_6213_(Minecraft.m_91087_().m_91098_());
    }

    /** A single-player world: the server with its levels, one player, the client mirroring it. */
    static void startWorld() {
        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        ServerLevel level = server.m_129783_();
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

    static void tick() { server.tickServer(); mc.tick(); frame(); }

    /** One frame, drawn after each tick as the game loop does: the entities near the camera through their renderers
     *  (living ones between Forge's RenderLivingEvent / RenderPlayerEvent Pre and Post), the block entities of the
     *  nearby chunks through theirs, the hand, then the HUD overlays, or the open screen. Nothing is drawn; the mod's
     *  render code runs, and a renderer that throws is reported. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void frame() {
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
        var buffers = mc.m_91269_().m_110104_();
        int light = 15728880, w = mc.m_91268_().m_85445_(), h = mc.m_91268_().m_85446_();
        for (Entity e : mc.f_91073_.m_6249_(player, mc.f_91074_.m_20191_().m_82400_(48), x -> true)) draw("entity " + e.m_6095_(), () -> {
            net.minecraft.client.renderer.entity.EntityRenderer r = EntityRenderers.RENDERERS.get(e.m_6095_());
            if (r == null) return;
            if (e instanceof net.minecraft.world.entity.LivingEntity le && MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLivingEvent.Pre(le, 1f, pose, buffers, light))) return;
            r.m_7392_(e, e.m_146908_(), 1f, pose, buffers, light);
            if (e instanceof software.bernie.geckolib.animatable.GeoEntity g) shown(e, g);
            if (e instanceof net.minecraft.world.entity.LivingEntity le) MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLivingEvent.Post(le, 1f, pose, buffers, light));
        });
        draw("player", () -> {
            if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderPlayerEvent.Pre(mc.f_91074_, 1f, pose, buffers, light)))
                MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderPlayerEvent.Post(mc.f_91074_, 1f, pose, buffers, light));
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderHandEvent(InteractionHand.MAIN_HAND, pose, buffers, light, 1f, mc.f_91074_.m_146909_(), 0f, 0f, mc.f_91074_.m_21205_()));
        });
        int cx = mc.f_91074_.m_146903_() >> 4, cz = mc.f_91074_.m_146907_() >> 4;
        for (int x = cx - 1; x <= cx + 1; x++) for (int z = cz - 1; z <= cz + 1; z++)
            for (var be : mc.f_91073_.blockEntitiesInChunkStandIn(x, z).values()) draw("block entity " + be.m_58903_(), () -> {
                net.minecraft.client.renderer.blockentity.BlockEntityRenderer r = BlockEntityRenderers.RENDERERS.get(be.m_58903_());
                if (r != null) r.m_6922_(be, 1f, pose, buffers, light, net.minecraft.client.renderer.texture.OverlayTexture.f_118083_);
            });
        if (mc.f_91080_ != null) { draw("screen", () -> mc.f_91080_.standInRender()); return; }
        var gui = new net.minecraftforge.client.gui.overlay.ForgeGui(mc);
        RegisterGuiOverlaysEvent.OVERLAYS.forEach((id, o) -> draw("overlay " + id, () -> {
            if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre())) o.render(gui, new net.minecraft.client.gui.GuiGraphics(), 1f, w, h);
        }));
    }
    static final java.util.Map<String, String> PLAYING = new java.util.HashMap<>();
    /** Prints a clip that a GeckoLib controller starts to play once (windup, strike, death, ...); looping clips are not printed. */
    static void shown(Entity e, software.bernie.geckolib.animatable.GeoEntity g) {
        g.getAnimatableInstanceCache().getManagerForId(e.m_19879_()).getAnimationControllers().forEach((name, c) -> {
            var anim = c.getCurrentRawAnimation();
            String now = anim == null ? "" : anim.toString(), key = e.m_20148_() + "/" + name;
            if (now.equals(PLAYING.put(key, now)) || anim == null || anim.getAnimationStages().stream().allMatch(st -> st.loopType().equals("loop"))) return;
            System.out.println("[game] animation " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + " " + name + " " + String.join(" ", anim.getAnimationStages().stream().map(st -> st.animationName()).toList()));
        });
    }
    static void draw(String what, Runnable r) {
        try { r.run(); } catch (RuntimeException e) { System.out.println("[error] render " + what + ": " + e); e.printStackTrace(); }
    }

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
                if (MultiPlayerGameMode.useItem(mc.f_91074_, player, InteractionHand.MAIN_HAND))
                    for (int t = 0; player.m_6117_(); t++) { if (t >= 20 && player.m_21211_().m_41779_() >= 72000) player.m_5810_(); else tick(); }
            }
            case "useon" -> MultiPlayerGameMode.useItemOn(mc.f_91074_, player, InteractionHand.MAIN_HAND);
            case "interact", "attack" -> {
                Entity target = MultiPlayerGameMode.target(player);
                if (target == null) System.out.println("[game] nothing to " + a[0]);
                else if (a[0].equals("attack")) MultiPlayerGameMode.attack(player, target);
                else MultiPlayerGameMode.interact(mc.f_91074_, player, target, InteractionHand.MAIN_HAND);
            }
            case "sneak" -> player.m_20260_(rest.equals("on"));
            case "give" -> {
                String[] g = rest.split("\\s+");
                var item = g[0].contains(":") && !g[0].startsWith("minecraft:") ? ForgeRegistries.ITEMS.getValue(new ResourceLocation(g[0])) : net.minecraft.world.item.Items.byId(g[0]);
                if (item == null) System.out.println("[game] no item " + g[0]);
                else player.m_150109_().m_36054_(new ItemStack(item, g.length > 1 ? Integer.parseInt(g[1]) : 1));
            }
            case "hold" -> player.m_150109_().f_35977_ = Integer.parseInt(rest);
            case "look" -> { String[] r = rest.split("\\s+"); player.m_146922_(Float.parseFloat(r[0])); player.m_146926_(Float.parseFloat(r[1])); }
            case "tp" -> {
                String[] p = rest.split("\\s+");
                ServerLevel to = p.length > 3 ? server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(p[3]))) : player.m_284548_();
                if (to == null) System.out.println("[game] no level " + p[3]);
                else player.m_8999_(to, Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), player.m_146908_(), player.m_146909_());
                tick();
            }
            case "screen" -> {
                if (screen == null) { // no screen: the HUD, i.e. the hotbar and the text the overlays draw
                    System.out.println("[screen] none");
                    for (int i = 0; i < 9; i++) { ItemStack st = player.m_150109_().m_8020_(i);
                        if (!st.m_41619_()) System.out.println("[hotbar] " + i + " " + ForgeRegistries.ITEMS.getKey(st.m_41720_()) + " x" + st.m_41613_()); }
                    var g = new net.minecraft.client.gui.GuiGraphics(); var gui = new net.minecraftforge.client.gui.overlay.ForgeGui(mc);
                    for (var o : RegisterGuiOverlaysEvent.OVERLAYS.values()) o.render(gui, g, 0, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
                    for (String s : g.strings()) System.out.println("[text] " + s);
                    return;
                }
                var hud = new net.minecraft.client.gui.GuiGraphics(); var gui = new net.minecraftforge.client.gui.overlay.ForgeGui(mc); // the HUD, drawn under the screen
                for (var o : RegisterGuiOverlaysEvent.OVERLAYS.values()) o.render(gui, hud, 0, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
                var g = screen.standInRender();
                System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
                for (String w : screen.standInWidgets()) System.out.println("[widget] " + w);
                for (String s : hud.strings()) System.out.println("[text] " + s);
                for (String s : g.strings()) System.out.println("[text] " + s);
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

}
