// Plain stand-in for net.minecraftforge.eventbus.api.SubscribeEvent of Forge 47, made for this project.
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
