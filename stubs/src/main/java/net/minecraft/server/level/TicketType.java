// Plain stand-in for net.minecraft.server.level.TicketType of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

import java.util.Comparator;
import net.minecraft.core.BlockPos;

public class TicketType<T> {
    /**
     * Orders by packed long instead of the game's Vec3i compareTo.
     */
    public static final TicketType<BlockPos> f_9447_ = m_9465_("portal", Comparator.comparingLong(BlockPos::m_121878_), 300);
    private final String name;
    private final Comparator<? super T> comparator;
    private final long timeout;
    private TicketType(String name, Comparator<? super T> comparator, long timeout) { this.name = name; this.comparator = comparator; this.timeout = timeout; }
    public static <T> TicketType<T> m_9465_(String name, Comparator<? super T> comparator, int timeout) { return new TicketType<>(name, comparator, timeout); }
    @Override public String toString() { return name; }
}
