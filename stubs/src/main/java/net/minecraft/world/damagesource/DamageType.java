// Plain stand-in for net.minecraft.world.damagesource.DamageType of Minecraft 1.20.1, made for this project.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.resources.ResourceKey;

/** A damage type with its key and the damage-type tags (by path: "is_projectile", ...) it belongs to. */
public class DamageType {
    final ResourceKey<DamageType> key; final String msgId; final Set<String> tags;
    DamageType(ResourceKey<DamageType> key, String msgId, String... tags) { this.key = key; this.msgId = msgId; this.tags = Set.of(tags); }
    public String f_268677_() { return msgId; }
}
