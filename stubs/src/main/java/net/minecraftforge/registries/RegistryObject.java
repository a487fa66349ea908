// Plain stand-in for net.minecraftforge.registries.RegistryObject of Forge 47, made for this project.
package net.minecraftforge.registries;

public class RegistryObject<T> implements java.util.function.Supplier<T> {
    public T get() { return null; }
}
