// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeSupplier of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    /**
     * Only bare base values are kept here, while the game's supplier holds full attribute
     * instances.
     */
    final Map<Attribute, Double> bases;
    AttributeSupplier(Map<Attribute, Double> bases) { this.bases = Map.copyOf(bases); }
    public double m_22245_(Attribute a) { Double v = bases.get(a); if (v == null) throw new IllegalArgumentException("Can't find attribute " + a); return v; }
    public boolean m_22246_(Attribute a) { return bases.containsKey(a); }
    public static Builder m_22244_() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, Double> bases = new HashMap<>();
        public Builder() {}
        public Builder(AttributeSupplier from) { bases.putAll(from.bases); }
        public Builder m_22266_(Attribute a) { bases.put(a, a.m_22082_()); return this; }
        public Builder m_22268_(Attribute a, double v) { bases.put(a, v); return this; }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(bases); }
        public Builder add(Attribute a, double v) { return m_22268_(a, v); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
