// Plain stand-in for net.minecraft.sounds.SoundEvent of Minecraft 1.20.1, made for this project.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private SoundEvent(ResourceLocation location) { this.location = location; }
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location); }
    public String toString() { return "SoundEvent[" + location + "]"; }
}
