// Plain stand-in for net.minecraftforge.eventbus.api.EventPriority of Forge 47, made for this project.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
