// Plain stand-in for net.minecraftforge.common.ForgeConfigSpec of Forge 47, made for this project.
package net.minecraftforge.common;

import java.util.*;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }
    /** The values by dotted path ("section.key"), in definition order. */
    public Map<String, ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final Deque<String> path = new ArrayDeque<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private String comment = "";
        public Builder push(String name) { path.addLast(name); return this; }
        public Builder pop() { path.removeLast(); return this; }
        public Builder comment(String... lines) { comment = String.join("\n", lines); return this; }
        public Builder translation(String key) { return this; }
        private <V extends ConfigValue<?>> V add(String name, V v) {
            List<String> p = new ArrayList<>(path); p.add(name);
            v.path = String.join(".", p); v.comment = comment; comment = "";
            values.put(v.path, v); return v;
        }
        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(name, new ConfigValue<>(defaultValue)); }
        public BooleanValue define(String name, boolean defaultValue) { return add(name, new BooleanValue(defaultValue)); }
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(name, new IntValue(defaultValue, min, max)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(name, new DoubleValue(defaultValue, min, max)); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue; private T value; String path = "", comment = "";
        ConfigValue(T defaultValue) { this.defaultValue = defaultValue; this.value = defaultValue; }
        /**
         * Gives the held value, the default until set, with no file behind it; Forge's get throws
         * until the config is loaded.
         */
        @Override public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
    }
    public static class BooleanValue extends ConfigValue<Boolean> { BooleanValue(boolean d) { super(d); } }
    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;
        IntValue(int d, int min, int max) { super(d); this.min = min; this.max = max; }
        /**
         * Clamps into [min, max], e.g. set(150) on 0..100 stores 100; Forge's set stores the value
         * unchecked, and range checks apply when a loaded file is corrected.
         */
        @Override public void set(Integer v) { super.set(Math.max(min, Math.min(max, v))); }
    }
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;
        DoubleValue(double d, double min, double max) { super(d); this.min = min; this.max = max; }
        @Override public void set(Double v) { super.set(Math.max(min, Math.min(max, v))); }
    }
}
