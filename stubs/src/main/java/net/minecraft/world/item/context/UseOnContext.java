// Plain stand-in for net.minecraft.world.item.context.UseOnContext of Minecraft 1.20.1, made for this project.
package net.minecraft.world.item.context;

public class UseOnContext {
}
