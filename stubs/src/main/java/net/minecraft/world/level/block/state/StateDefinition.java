// Plain stand-in for net.minecraft.world.level.block.state.StateDefinition of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new LinkedHashMap<>();
    private BlockState any;

    StateDefinition(O owner, List<Property<?>> properties) { this.owner = owner; this.properties = List.copyOf(properties); }

    public Collection<Property<?>> m_61092_() { return properties; }
    @SuppressWarnings("unchecked")
    public S m_61090_() {
        if (any == null) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties) values.put(p, p.m_6908_().get(0));
            any = state(values);
        }
        return (S) any;
    }
    /** One shared BlockState per value combination, so states compare with ==. */
    BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState((net.minecraft.world.level.block.Block) owner, Map.copyOf(v), this));
    }
    List<Property<?>> properties() { return properties; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(O owner) { this.owner = owner; }
        /**
         * Duplicates are skipped silently here, but Minecraft's builder throws on a duplicate
         * property name and on a property with fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... props) { for (Property<?> p : props) if (!properties.contains(p)) properties.add(p); return this; }
        public Builder<O, S> add(Property<?>... props) { return m_61104_(props); }
        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, properties); }
    }
}
