// Plain stand-in for net.minecraft.client.Minecraft of Minecraft 1.20.1, made for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;
import software.bernie.geckolib.animatable.GeoEntity;

/** The client singleton: the launcher sets player, level and resource manager; setScreen runs the screen's init. */
public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new Gui(this);
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public ResourceManager standInResources = ResourceManager.ASSETS_STANDIN;
    private final Window window = new Window();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final ClientPacketListener connection = new ClientPacketListener();
    private Entity cameraEntity;
    private float frameTime;

    /**
     * The instance is created lazily on the first call. In Minecraft it is the one created during
     * game startup.
     */
    public static Minecraft m_91087_() { if (instance == null) instance = new Minecraft(); return instance; }
    public static Minecraft getInstance() { return m_91087_(); }

    /**
     * The screen is set exactly as given. Minecraft replaces a null screen with the title screen
     * when no level is loaded, or the death screen when the player is dying.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }
    public Window m_91268_() { return window; }
    public ResourceManager m_91098_() { return standInResources; }
    public ResourceManager getResourceManager() { return m_91098_(); }
    public EntityModelSet m_167973_() { return entityModels; }
    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
    public ItemRenderer m_91291_() { return itemRenderer; }
    public BlockRenderDispatcher m_91289_() { return blockRenderer; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public SoundManager m_91106_() { return soundManager; }
    public SkinManager m_91109_() { return skinManager; }
    public ClientPacketListener m_91403_() { return connection; }
    public float m_91296_() { return frameTime; }
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }
    public void m_91118_(Entity e) { cameraEntity = e; }

    /** One client tick, as the game loop runs it: the client level follows the player's level, the player mirrors
     *  its server twin, the screen ticks, and the client tick events fire around it. */
    public void tick() {
        Entity.standInClientView = e -> f_91074_ != null && e == f_91074_.serverPlayerStandIn() ? f_91074_ : e;
        try { clientTick(); } finally { Entity.standInClientView = null; }
        net.minecraftforge.network.simple.SimpleChannel.standInDeliverReplies();
    }
    private void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            ServerLevel l = f_91074_.serverPlayerStandIn().m_284548_();
            if (f_91073_ == null || f_91073_.standInServerLevel() != l) f_91074_.m_284535_(f_91073_ = new ClientLevel(l));
            // sprinting: the sprint key held while moving forward, told to the server as the game's player command does
            f_91074_.serverPlayerStandIn().m_6858_(f_91066_.f_92091_.m_90857_() && f_91066_.f_92085_.m_90857_());
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            f_91074_.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // Every key is released at the end of each tick, so a click holds a key down for one tick
        // only. In Minecraft a key stays down until it is physically released.
        KeyMapping.releaseAll();
    }

    /** One frame, drawn after each tick as the game loop does: the entities near the camera through their renderers
     *  (living ones between Forge's RenderLivingEvent / RenderPlayerEvent Pre and Post), the block entities of the
     *  nearby chunks through theirs, the hand, then the HUD overlays and the open screen over them. Nothing is drawn; the mod's
     *  render code runs, text newly drawn in the world is printed, and a renderer that throws is reported. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render() {
        if (f_91074_ == null || f_91073_ == null) return;
        PoseStack pose = new PoseStack();
        var buffers = m_91269_().m_110104_();
        int light = 15728880;
        List<String> shown = new ArrayList<>(Font.WORLD); Font.WORLD.clear();
        // Only entities within 48 blocks of the player's box are rendered, each with partial tick
        // 1 and one shared pose stack. Minecraft picks entities by render distance and the view
        // frustum.
        for (Entity e : f_91073_.m_6249_(f_91074_.serverPlayerStandIn(), f_91074_.m_20191_().m_82400_(48), x -> true)) draw("entity " + e.m_6095_(), () -> {
            EntityRenderer r = EntityRenderers.RENDERERS.get(e.m_6095_());
            if (r == null) return;
            if (e instanceof LivingEntity le && MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(le, 1f, pose, buffers, light))) return;
            r.m_7392_(e, e.m_146908_(), 1f, pose, buffers, light);
            if (e instanceof GeoEntity g) shown(e, g);
            if (e instanceof LivingEntity le) MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(le, 1f, pose, buffers, light));
        });
        draw("player", () -> {
            // The local player's model is never rendered. Only RenderPlayerEvent Pre fires, and
            // Post fires if Pre was not cancelled.
            if (!MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(f_91074_, 1f, pose, buffers, light)))
                MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(f_91074_, 1f, pose, buffers, light));
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, pose, buffers, light, 1f, f_91074_.m_146909_(), 0f, 0f, f_91074_.m_21205_())))
                itemRenderer.m_269491_(f_91074_, f_91074_.m_21205_(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, pose, buffers, f_91073_, light, OverlayTexture.f_118083_, 0);
        });
        int cx = f_91074_.m_146903_() >> 4, cz = f_91074_.m_146907_() >> 4;
        // Block entities come only from the 3×3 chunks around the player, not from every visible
        // section as in Minecraft.
        for (int x = cx - 1; x <= cx + 1; x++) for (int z = cz - 1; z <= cz + 1; z++)
            for (var be : f_91073_.blockEntitiesInChunkStandIn(x, z).values()) draw("block entity " + be.m_58903_(), () -> {
                BlockEntityRenderer r = BlockEntityRenderers.RENDERERS.get(be.m_58903_());
                if (r != null) r.m_6922_(be, 1f, pose, buffers, light, OverlayTexture.f_118083_);
            });
        for (String t : Font.WORLD) if (!shown.contains(t)) System.out.println("[world] " + t); // text newly drawn in the world
        hud();
        if (f_91080_ != null) draw("screen", () -> f_91080_.standInRender());
    }
    /** Draws the HUD overlays the mods registered (each after Forge's RenderGuiOverlayEvent.Pre) and returns what they drew. */
    public GuiGraphics hud() {
        var gui = new ForgeGui(this); var g = new GuiGraphics();
        int w = window.m_85445_(), h = window.m_85446_();
        RegisterGuiOverlaysEvent.OVERLAYS.forEach((id, o) -> draw("overlay " + id, () -> {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre())) o.render(gui, g, 1f, w, h);
        }));
        return g;
    }
    private static final Map<String, String> PLAYING = new HashMap<>();
    /** Prints a clip that a GeckoLib controller starts to play once (windup, strike, death, ...); looping clips are not printed. */
    private static void shown(Entity e, GeoEntity g) {
        g.getAnimatableInstanceCache().getManagerForId(e.m_19879_()).getAnimationControllers().forEach((name, c) -> {
            var anim = c.getCurrentRawAnimation();
            String now = anim == null ? "" : anim.toString(), key = e.m_20148_() + "/" + name;
            if (now.equals(PLAYING.put(key, now)) || anim == null || anim.getAnimationStages().stream().allMatch(st -> st.loopType().equals("loop"))) return;
            System.out.println("[game] animation " + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + " " + name + " " + String.join(" ", anim.getAnimationStages().stream().map(st -> st.animationName()).toList()));
        });
    }
    private static void draw(String what, Runnable r) {
        try { r.run(); } catch (RuntimeException e) { System.out.println("[error] render " + what + ": " + e); e.printStackTrace(); }
    }
}
