// Plain stand-in for net.minecraft.server.players.PlayerList of Minecraft 1.20.1, made for this project.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    /** The launcher's join: the player is listed and put into its level. */
    public void addPlayerStandIn(ServerPlayer player) { players.add(player); player.m_284548_().m_7967_(player); }
    public void removePlayerStandIn(ServerPlayer player) { players.remove(player); player.m_284548_().removeEntityStandIn(player); }
    public List<ServerPlayer> m_11314_() { return players; }
    public int m_11309_() { return players.size(); }
    public ServerPlayer m_11259_(UUID uuid) { for (ServerPlayer p : players) if (p.m_20148_().equals(uuid)) return p; return null; }
}
