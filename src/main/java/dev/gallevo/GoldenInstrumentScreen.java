/*
 * A portal device screen built from an NBT tag: it reads dimension ids from the tag's list of
 * strings, gives built-in description text for two ids and leaves the rest to WorldCatalog.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class GoldenInstrumentScreen extends PortalDeviceScreen {
    GoldenInstrumentScreen(CompoundTag tag) {
        super(true, tag, dimensions(tag));
    }
    static List<String> dimensions(CompoundTag tag) {
        ArrayList<String> out = new ArrayList<>();
        // Element type 8 is the NBT string type, so only string entries of the "dimensions" list
        // are read.
        ListTag list = tag.m_128437_("dimensions", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }
    static String description(String id) {
        if (id.equals("gallevo:beyond_reach"))
            return "Парящие янтарные острова.\nВ зонах дрейфа гравитация слабее.\nЯнтарит → янтарные осколки.\nФазовый фокус подавляет дрейф.";
        if (id.equals("gallevo:beyond_garden"))
            return "Резонансные рощи и стеклянные побеги.\nНе беги рядом с кристаллами.\nОсколки нужны для фазового фокуса.";
        return WorldCatalog.description(id);
    }
}
