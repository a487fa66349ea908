// Plain stand-in for net.minecraftforge.event.entity.living.LivingFallEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity.living;

public class LivingFallEvent extends LivingEvent {
}
