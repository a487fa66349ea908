// Plain stand-in for net.minecraftforge.common.capabilities.Capability of Forge 47, made for this project.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;
    public Capability(String name) { this.name = name; }
}
