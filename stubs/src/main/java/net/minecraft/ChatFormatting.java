// Plain stand-in for net.minecraft.ChatFormatting of Minecraft 1.20.1, made for this project.
package net.minecraft;

public enum ChatFormatting {
    ;
}
