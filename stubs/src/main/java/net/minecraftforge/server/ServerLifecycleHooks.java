// Plain stand-in for net.minecraftforge.server.ServerLifecycleHooks of Forge 47, made for this project.
package net.minecraftforge.server;

public class ServerLifecycleHooks {
}
