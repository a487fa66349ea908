// Plain stand-in for net.minecraft.client.resources.sounds.SoundInstance of Minecraft 1.20.1, made for this project.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }
    ResourceLocation m_7904_();
}
