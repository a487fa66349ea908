// Plain stand-in for net.minecraftforge.network.NetworkHooks of Forge 47, made for this project.
package net.minecraftforge.network;

public class NetworkHooks {
}
