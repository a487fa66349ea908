// Plain stand-in for net.minecraftforge.event.entity.living.LivingDamageEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity.living;

public class LivingDamageEvent extends LivingEvent {
}
