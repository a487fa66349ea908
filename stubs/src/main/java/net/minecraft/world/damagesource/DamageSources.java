// Plain stand-in for net.minecraft.world.damagesource.DamageSources of Minecraft 1.20.1, made for this project.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The damage sources of one level (Level.m_269111_()). */
public class DamageSources {
    /**
     * Each type is built here in code with a fixed tag list; the game's DamageSources looks types
     * up in the registry access its constructor takes, so data packs decide their tags.
     */
    private static DamageType t(ResourceKey<DamageType> key, String msg, String... tags) { return new DamageType(key, msg, tags); }
    static final DamageType FALL = t(DamageTypes.f_268671_, "fall", "is_fall", "bypasses_armor");
    static final DamageType MAGIC = t(DamageTypes.f_268515_, "magic", "bypasses_armor");
    static final DamageType FREEZE = t(DamageTypes.f_268444_, "freeze", "is_freezing", "bypasses_armor");
    static final DamageType GENERIC = t(DamageTypes.f_268566_, "generic");
    static final DamageType MOB = t(DamageTypes.f_268464_, "mob");
    static final DamageType PLAYER = t(DamageTypes.f_268448_, "player");
    static final DamageType THROWN = t(DamageTypes.f_268679_, "thrown", "is_projectile");
    static final DamageType ARROW = t(DamageTypes.f_268739_, "arrow", "is_projectile");
    static final DamageType KILL = t(DamageTypes.f_268724_, "genericKill", "bypasses_armor", "bypasses_invulnerability");
    private final DamageSource fall = new DamageSource(FALL), magic = new DamageSource(MAGIC), freeze = new DamageSource(FREEZE), generic = new DamageSource(GENERIC), kill = new DamageSource(KILL);
    public DamageSources() {}
    public DamageSource m_268989_() { return fall; }
    public DamageSource m_269425_() { return magic; }
    public DamageSource m_269109_() { return freeze; }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB, mob); }
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER, player); }
    public DamageSource m_269390_(Entity projectile, Entity thrower) { return new DamageSource(THROWN, projectile, thrower); }
    public DamageSource m_269418_(Entity arrow, Entity shooter) { return new DamageSource(ARROW, arrow, shooter); }
}
