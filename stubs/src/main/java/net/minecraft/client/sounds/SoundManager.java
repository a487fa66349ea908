// Plain stand-in for net.minecraft.client.sounds.SoundManager of Minecraft 1.20.1, made for this project.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Plays nothing; keeps the list of sounds "playing" until stopped. */
public class SoundManager {
    public final List<SoundInstance> standInPlaying = new ArrayList<>();
    public void m_120367_(SoundInstance s) { standInPlaying.add(s); }
    public void m_120399_(SoundInstance s) { standInPlaying.remove(s); }
    public void m_120386_(ResourceLocation id, SoundSource source) { standInPlaying.removeIf(s -> id == null || id.equals(s.m_7904_())); }
}
