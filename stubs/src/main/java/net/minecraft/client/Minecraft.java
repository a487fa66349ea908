// Plain stand-in for net.minecraft.client.Minecraft of Minecraft 1.20.1, made for this project.
package net.minecraft.client;

public class Minecraft {
}
