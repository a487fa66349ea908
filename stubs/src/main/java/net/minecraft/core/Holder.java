// Plain stand-in for net.minecraft.core.Holder of Minecraft 1.20.1, made for this project.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();
    /**
     * This stub gives a Reference with a null key; the game's direct holder is a separate Direct
     * class with no key.
     */
    static <T> Holder<T> m_205709_(T value) { return new Reference<>(null, value); }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        public T m_203334_() { return value; }
    }
}
