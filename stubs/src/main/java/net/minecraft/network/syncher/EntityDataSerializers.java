// Plain stand-in for net.minecraft.network.syncher.EntityDataSerializers of Minecraft 1.20.1, made for this project.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
