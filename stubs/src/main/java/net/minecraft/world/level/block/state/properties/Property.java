// Plain stand-in for net.minecraft.world.level.block.state.properties.Property of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/**
 * Identity equality here; the game's compares name and class.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;
    private final List<T> values;
    protected Property(String name, Class<T> clazz, List<T> values) { this.name = name; this.clazz = clazz; this.values = values; }
    public String m_61708_() { return name; }
    public List<T> m_6908_() { return values; }
    @Override public String toString() { return name; }
}
