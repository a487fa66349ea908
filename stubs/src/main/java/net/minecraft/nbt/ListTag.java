// Plain stand-in for net.minecraft.nbt.ListTag of Minecraft 1.20.1, made for this project.
package net.minecraft.nbt;

public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    public Tag get(int i) { return null; }
    public int size() { return 0; }
}
