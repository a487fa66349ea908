// Plain stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance of Minecraft 1.20.1, made for this project.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final SoundSource source;
    /**
     * Keeps only location and source; Minecraft's also stores volume, pitch, position and the
     * rest.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping,
                               int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.location = location; this.source = source;
    }
    @Override public ResourceLocation m_7904_() { return location; }
    public SoundSource m_8070_() { return source; }
}
