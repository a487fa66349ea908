// Plain stand-in for net.minecraft.world.damagesource.DamageTypes of Minecraft 1.20.1, made for this project.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY_STAND_IN = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    ResourceKey<DamageType> f_268671_ = key("fall");
    ResourceKey<DamageType> f_268612_ = key("fly_into_wall");
    ResourceKey<DamageType> f_268515_ = key("magic");
    ResourceKey<DamageType> f_268444_ = key("freeze");
    ResourceKey<DamageType> f_268566_ = key("generic");
    ResourceKey<DamageType> f_268464_ = key("mob_attack");
    ResourceKey<DamageType> f_268448_ = key("player_attack");
    ResourceKey<DamageType> f_268739_ = key("arrow");
    ResourceKey<DamageType> f_268679_ = key("thrown");
    ResourceKey<DamageType> f_268565_ = key("explosion");
    ResourceKey<DamageType> f_268724_ = key("generic_kill");
    private static ResourceKey<DamageType> key(String name) { return ResourceKey.m_135785_(REGISTRY_STAND_IN, new ResourceLocation(name)); }
}
