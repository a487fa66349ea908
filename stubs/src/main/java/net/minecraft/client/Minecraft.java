// Plain stand-in for net.minecraft.client.Minecraft of Minecraft 1.20.1, made for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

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

    public static Minecraft m_91087_() { if (instance == null) instance = new Minecraft(); return instance; }
    public static Minecraft getInstance() { return m_91087_(); }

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
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            f_91074_.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        KeyMapping.releaseAll();
    }
}
