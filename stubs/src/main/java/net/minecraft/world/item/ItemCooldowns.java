// Plain stand-in for net.minecraft.world.item.ItemCooldowns of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>(); // {start, end}
    private int tick;
    /** The client's cooldowns, which a server player's cooldowns are sent to (as ClientboundCooldownPacket does). */
    public ItemCooldowns standInClient;
    public boolean m_41519_(Item item) { return m_41521_(item, 0) > 0; }
    public float m_41521_(Item item, float partial) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0;
        float total = c[1] - c[0], left = c[1] - (tick + partial);
        return Math.max(0, Math.min(1, left / total));
    }
    public void m_41518_() { tick++; cooldowns.values().removeIf(c -> c[1] <= tick); }
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[] { tick, tick + ticks }); if (standInClient != null) standInClient.m_41524_(item, ticks); }
    public void addCooldown(Item item, int ticks) { m_41524_(item, ticks); }
    public void m_41527_(Item item) { cooldowns.remove(item); if (standInClient != null) standInClient.m_41527_(item); }
}
