// Plain stand-in for net.minecraftforge.event.level.BlockEvent of Forge 47, made for this project.
package net.minecraftforge.event.level;

public class BlockEvent extends net.minecraftforge.eventbus.api.Event {
}
