// Plain stand-in for net.minecraftforge.network.PacketDistributor of Forge 47, made for this project.
package net.minecraftforge.network;

public class PacketDistributor {
}
