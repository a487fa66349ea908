// Plain stand-in for net.minecraftforge.common.util.LazyOptional of Forge 47, made for this project.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<? extends T> supplier; private T value;
    private LazyOptional(Supplier<? extends T> supplier) { this.supplier = supplier; }
    public static <T> LazyOptional<T> of(Supplier<T> instanceSupplier) { return instanceSupplier == null ? empty() : new LazyOptional<>(instanceSupplier); }
    @SuppressWarnings("unchecked") public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }
    @SuppressWarnings("unchecked") public <X> LazyOptional<X> cast() { return (LazyOptional<X>) this; }
    /**
     * There is no invalidate() here, so a resolved value stays for good, unlike Forge, where
     * invalidate() empties it.
     */
    private synchronized T getValue() { if (supplier != null) { value = supplier.get(); supplier = null; } return value; }
    public Optional<T> resolve() { return Optional.ofNullable(getValue()); }
}
