// Plain stand-in for net.minecraft.world.Difficulty of Minecraft 1.20.1, made for this project.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL("peaceful"), EASY("easy"), NORMAL("normal"), HARD("hard");
    private final String key;
    Difficulty(String key) { this.key = key; }
    public int m_19028_() { return ordinal(); }
    public String m_19036_() { return key; }
}
