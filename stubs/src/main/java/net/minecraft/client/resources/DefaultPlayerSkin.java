// Plain stand-in for net.minecraft.client.resources.DefaultPlayerSkin of Minecraft 1.20.1, made for this project.
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
