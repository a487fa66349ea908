// Plain stand-in for net.minecraft.client.player.AbstractClientPlayer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, net.minecraft.core.BlockPos.f_121853_, 0, profile); }
    /**
     * Both are fixed false here, while the game reads them from the player-list game mode.
     */
    @Override public boolean m_5833_() { return false; }
    @Override public boolean m_7500_() { return false; }
}
