// Plain stand-in for net.minecraft.world.entity.ai.attributes.DefaultAttributes of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

/** AttributeSupplier per EntityType: vanilla ones here, the mod's put by EntityAttributeCreationEvent. */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    static {
        // Only these ten types are registered; any other vanilla living type gives null from the
        // lookup below, whereas the game's table lists every one.
        SUPPLIERS.put(EntityType.f_20532_, Player.m_36340_().m_22265_());
        SUPPLIERS.put(EntityType.f_20529_, LivingEntity.m_21183_().m_22265_());
        SUPPLIERS.put(EntityType.f_20492_, Villager.m_35503_().m_22265_());
        for (EntityType<?> t : new EntityType<?>[] { EntityType.f_20558_, EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20479_, EntityType.f_20513_, EntityType.f_20496_, EntityType.f_20565_ })
            SUPPLIERS.put(t, Monster.m_33035_().m_22265_());
    }
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) { return SUPPLIERS.get(type); }
    /** Stand-in helper: EntityAttributeCreationEvent.put stores here. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
