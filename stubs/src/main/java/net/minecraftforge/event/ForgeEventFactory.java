// Plain stand-in for net.minecraftforge.event.ForgeEventFactory of Forge 47, made for this project.
package net.minecraftforge.event;

public class ForgeEventFactory {
}
