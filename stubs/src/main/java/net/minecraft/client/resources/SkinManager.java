// Plain stand-in for net.minecraft.client.resources.SkinManager of Minecraft 1.20.1, made for this project.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import net.minecraft.resources.ResourceLocation;

/** No skin server here: the callback is never called. */
public class SkinManager {
    public interface SkinTextureCallback { void m_118856_(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture); }
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean secure) {}
}
