// Plain stand-in for net.minecraftforge.network.NetworkEvent of Forge 47, made for this project.
package net.minecraftforge.network;

public class NetworkEvent {
}
