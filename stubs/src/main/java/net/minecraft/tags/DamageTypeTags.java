// Plain stand-in for net.minecraft.tags.DamageTypeTags of Minecraft 1.20.1, made for this project.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = ResourceKey.m_135788_(new ResourceLocation("damage_type"));
    public static final TagKey<DamageType> f_268524_ = TagKey.m_203882_(DAMAGE_TYPE, new ResourceLocation("is_projectile"));
    public static final TagKey<DamageType> IS_PROJECTILE = f_268524_;
}
