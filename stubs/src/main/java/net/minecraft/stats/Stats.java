// Plain stand-in for net.minecraft.stats.Stats of Minecraft 1.20.1, made for this project.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>();
}
