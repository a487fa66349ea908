// Plain stand-in for net.minecraftforge.event.entity.living.LivingHurtEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity.living;

public class LivingHurtEvent extends LivingEvent {
}
