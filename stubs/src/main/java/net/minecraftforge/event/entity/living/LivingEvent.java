// Plain stand-in for net.minecraftforge.event.entity.living.LivingEvent of Forge 47, made for this project.
package net.minecraftforge.event.entity.living;

public class LivingEvent extends net.minecraftforge.event.entity.EntityEvent {
}
