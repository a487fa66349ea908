// Plain stand-in for net.minecraftforge.network.NetworkRegistry of Forge 47, made for this project.
package net.minecraftforge.network;

public class NetworkRegistry {
}
