// Plain stand-in for net.minecraft.server.level.TicketType of Minecraft 1.20.1, made for this project.
package net.minecraft.server.level;

public class TicketType<T> {
}
