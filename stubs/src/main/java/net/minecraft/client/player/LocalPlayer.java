// Plain stand-in for net.minecraft.client.player.LocalPlayer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

/**
 * The client's player: a mirror of the server player. It shares the server player's inventory, abilities,
 * food and persistent data (item cooldowns are its own, as the client keeps them, and
 * the server player's are sent to them), has the same UUID and id, and each tick copies position, rotation,
 * motion, pose, sneaking, health and tick count from it. Its vehicle is the server player's vehicle.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.m_36316_());
        this.server = server;
        shareStandIn(server);
        server.m_36335_().standInClient = m_36335_();
        m_20234_(server.m_19879_());
        syncStandIn();
    }
    public ServerPlayer serverPlayerStandIn() { return server; }
    /** Copies the server player's state; called by the constructor and by every client tick. */
    public void syncStandIn() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
        f_19854_ = server.f_19854_; f_19855_ = server.f_19855_; f_19856_ = server.f_19856_;
        f_19859_ = server.f_19859_; f_19860_ = server.f_19860_;
        f_20883_ = server.f_20883_; f_20884_ = server.f_20884_; f_20885_ = server.f_20885_; f_20886_ = server.f_20886_;
        m_20256_(server.m_20184_());
        m_20260_(server.m_6144_());
        if (m_20089_() != server.m_20089_()) m_20124_(server.m_20089_());
        m_21153_(server.m_21223_());
        f_19797_ = tickCount = server.f_19797_;
        f_19789_ = fallDistance = server.f_19789_;
        m_6842_(server.m_20145_());
        m_6853_(server.m_20096_());
    }
    @Override public void m_8119_() {
        syncStandIn();
        m_36335_().m_41518_();
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this));
    }
    @Override public Entity m_20202_() { return server.m_20202_(); }
    @Override public boolean m_20159_() { return server.m_20159_(); }
    @Override public boolean m_21023_(net.minecraft.world.effect.MobEffect e) { return server.m_21023_(e); }
    @Override public net.minecraft.world.effect.MobEffectInstance m_21124_(net.minecraft.world.effect.MobEffect e) { return server.m_21124_(e); }
    @Override public boolean m_7500_() { return server.m_7500_(); }
    @Override public boolean m_5833_() { return server.m_5833_(); }
    @Override public void m_213846_(Component message) { System.out.println("[chat] " + message.getString()); }
    @Override public void m_5661_(Component message, boolean actionBar) { System.out.println((actionBar ? "[bar] " : "[chat] ") + message.getString()); }
}
