// Plain stand-in for net.minecraftforge.network.NetworkDirection of Forge 47, made for this project.
package net.minecraftforge.network;

public enum NetworkDirection {
    ;
}
