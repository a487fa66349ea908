/*
 * Protects entities from falls and from two damage types while they ride a Saucer, and for 40
 * ticks after they leave one. The mount handler writes the rv_landing_grace game time that the
 * fall and damage handlers compare against.
 */
package dev.gallevo;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class FlightSafety {
    /**
     * Highest priority cancels the fall before lower-priority listeners act, and zeroing fall
     * distance stops it from carrying over.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void fall(LivingFallEvent event) {
        LivingEntity living = event.getEntity();
        // Only the root vehicle is checked, so anything stacked on top of a saucer is covered too.
        if (living.m_20201_() instanceof Saucer || living.getPersistentData().m_128454_("rv_landing_grace") > living.m_9236_().m_46467_()) {
            event.setCanceled(true);
            living.f_19789_ = 0;
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingAttackEvent event) {
        LivingEntity living = event.getEntity();
        // Only these two damage types are blocked; all other damage still applies during a ride or
        // the grace period.
        if ((living.m_20201_() instanceof Saucer || living.getPersistentData().m_128454_("rv_landing_grace") > living.m_9236_().m_46467_())
                && (event.getSource().m_276093_(DamageTypes.f_268671_) || event.getSource().m_276093_(DamageTypes.f_268612_))) {
            event.setCanceled(true);
            living.f_19789_ = 0;
        }
    }

    @SubscribeEvent
    public static void mount(EntityMountEvent event) {
        if (!(event.getEntityBeingMounted() instanceof Saucer)) return;
        Entity entity = event.getEntityMounting();
        // Fall distance is cleared both when mounting and when dismounting; only mounting resets
        // gravity through GravityBridge.
        entity.f_19789_ = 0;
        if (event.isMounting()) GravityBridge.reset(entity);
        // a short grace period after leaving the saucer
        if (!event.isMounting()) entity.getPersistentData().m_128356_("rv_landing_grace", entity.m_9236_().m_46467_() + 40L);
    }
}
