// Plain stand-in for net.minecraftforge.network.NetworkDirection of Forge 47, made for this project.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT, LOGIN_TO_SERVER, LOGIN_TO_CLIENT }
