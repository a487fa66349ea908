// Plain stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance of Minecraft 1.20.1, made for this project.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance implements SoundInstance {
}
