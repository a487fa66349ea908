// Plain stand-in for net.minecraft.world.level.block.SoundType of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block;

/**
 * Holds a name only; the game's holds volume, pitch, sounds.
 */
public class SoundType {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56743_ = new SoundType("metal");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_154654_ = new SoundType("amethyst");
    public static final SoundType f_154660_ = new SoundType("calcite");
    private final String name;
    public SoundType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
