// Plain stand-in for net.minecraft.commands.CommandSourceStack of Minecraft 1.20.1, made for this project.
package net.minecraft.commands;

public class CommandSourceStack {
}
