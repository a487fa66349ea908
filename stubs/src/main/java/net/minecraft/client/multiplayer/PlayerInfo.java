// Plain stand-in for net.minecraft.client.multiplayer.PlayerInfo of Minecraft 1.20.1, made for this project.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    private final GameProfile profile;
    public PlayerInfo(GameProfile profile) { this.profile = profile; }
    public GameProfile m_105312_() { return profile; }
    /**
     * This is always "default" here, while the game gives "slim" for slim-armed skins.
     */
    public String m_105336_() { return "default"; }
    public ResourceLocation m_105337_() { return DefaultPlayerSkin.m_118627_(profile.getId()); }
}
