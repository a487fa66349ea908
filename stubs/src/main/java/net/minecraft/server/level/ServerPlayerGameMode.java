// Plain stand-in for net.minecraft.server.level.ServerPlayerGameMode of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType gameType = GameType.SURVIVAL;
    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }
    public GameType m_9290_() { return gameType; }
    public void setGameModeStandIn(GameType type) { gameType = type; }
}
