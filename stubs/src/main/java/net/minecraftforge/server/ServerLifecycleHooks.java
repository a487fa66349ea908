// Plain stand-in for net.minecraftforge.server.ServerLifecycleHooks of Forge 47, made for this project.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;
    public static MinecraftServer getCurrentServer() { return currentServer; }
    /** Set by the launcher when the integrated server starts (null when it stops). */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
