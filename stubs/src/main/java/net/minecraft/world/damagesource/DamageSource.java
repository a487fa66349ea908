// Plain stand-in for net.minecraft.world.damagesource.DamageSource of Minecraft 1.20.1, made for this project.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type; private final Entity direct, causing;
    /**
     * Takes the DamageType itself, where the game's constructors take a Holder of it.
     */
    public DamageSource(DamageType type, Entity direct, Entity causing) { this.type = type; this.direct = direct; this.causing = causing; }
    public DamageSource(DamageType type, Entity entity) { this(type, entity, entity); }
    public DamageSource(DamageType type) { this(type, null, null); }
    public Entity m_7639_() { return causing; }
    public Entity getEntity() { return causing; }
    public Entity getDirectEntity() { return direct; }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.key.equals(key); }
    public boolean is(ResourceKey<DamageType> key) { return m_276093_(key); }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags.contains(tag.f_203868_().m_135815_()); }
    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }
    @Override public String toString() { return "DamageSource (" + type.msgId + ")"; }
}
