// Plain stand-in for net.minecraft.core.Vec3i of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public int compareTo(Vec3i o) { return 0; }
}
