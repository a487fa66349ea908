// Plain stand-in for net.minecraft.server.level.ServerBossEvent of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Keeps the players it is shown to; nothing is drawn. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;
    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }
    public void m_6543_(ServerPlayer p) { players.add(p); }
    public void m_6539_(ServerPlayer p) { players.remove(p); }
}
