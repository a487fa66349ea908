// Plain stand-in for net.minecraft.network.chat.Component of Minecraft 1.20.1, made for this project.
package net.minecraft.network.chat;

public interface Component {
}
