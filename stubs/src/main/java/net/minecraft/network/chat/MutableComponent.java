// Plain stand-in for net.minecraft.network.chat.MutableComponent of Minecraft 1.20.1, made for this project.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
}
