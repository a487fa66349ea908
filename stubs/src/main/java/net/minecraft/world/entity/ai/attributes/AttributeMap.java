// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/** Instances per attribute; those the supplier lacks are made on first request with the attribute's default. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();
    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    public AttributeInstance m_22146_(Attribute a) {
        if (a == null) return null;
        return instances.computeIfAbsent(a, k -> new AttributeInstance(k, supplier != null && supplier.m_22246_(k) ? supplier.m_22245_(k) : k.m_22082_()));
    }
    public double m_22181_(Attribute a) { return m_22146_(a).m_22135_(); }
    public double m_22185_(Attribute a) { return m_22146_(a).m_22115_(); }
}
