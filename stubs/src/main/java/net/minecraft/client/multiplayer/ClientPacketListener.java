// Plain stand-in for net.minecraft.client.multiplayer.ClientPacketListener of Minecraft 1.20.1, made for this project.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Only the player list: the launcher may add PlayerInfo entries; unknown players have none. */
public class ClientPacketListener {
    public final Map<UUID, PlayerInfo> standInPlayers = new HashMap<>();
    public PlayerInfo m_104949_(UUID id) { return standInPlayers.get(id); }
}
