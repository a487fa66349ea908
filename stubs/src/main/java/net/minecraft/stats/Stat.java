// Plain stand-in for net.minecraft.stats.Stat of Minecraft 1.20.1, made for this project.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;
    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }
}
