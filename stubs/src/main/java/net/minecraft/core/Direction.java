// Plain stand-in for net.minecraft.core.Direction of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, -1, "down"), UP(0, 1, 0, -1, "up"), NORTH(0, 0, -1, 2, "north"), SOUTH(0, 0, 1, 0, "south"),
    WEST(-1, 0, 0, 1, "west"), EAST(1, 0, 0, 3, "east");

    private final int dx, dy, dz, data2d;
    private final String name;
    Direction(int dx, int dy, int dz, int data2d, String name) { this.dx = dx; this.dy = dy; this.dz = dz; this.data2d = data2d; this.name = name; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }
    public String m_7912_() { return name; }
    public Vec3i m_122436_() { return new Vec3i(dx, dy, dz); }
    public Vec3i getNormal() { return m_122436_(); }
    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public Direction getOpposite() { return m_122424_(); }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }
    public float m_122435_() { return (float) ((data2d & 3) * 90); }
    /**
     * UP and DOWN give themselves here; Minecraft's throws IllegalStateException for them.
     */
    public Direction m_122427_() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this; }; }
    /**
     * As above, vertical directions return themselves instead of throwing.
     */
    public Direction m_122428_() { return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> this; }; }
    /**
     * Negative values wrap by floor modulo, so -1 gives EAST; Minecraft takes the absolute
     * remainder, giving WEST.
     */
    public static Direction m_122407_(int d) { return switch (Math.floorMod(d, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; }; }
    public static Direction m_122364_(double yaw) { return m_122407_((int) Math.floor(yaw / 90.0 + 0.5) & 3); }
    public String toString() { return name; }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean m_122479_() { return this != Y; }
        public String m_7912_() { return name; }
        public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)), VERTICAL(List.of(UP, DOWN));
        private final List<Direction> faces;
        Plane(List<Direction> faces) { this.faces = faces; }
        public Iterator<Direction> iterator() { return faces.iterator(); }
        public boolean test(Direction d) { return d != null && faces.contains(d); }
    }
}
