// Plain stand-in for net.minecraft.commands.CommandSourceStack of Minecraft 1.20.1, made for this project.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final MinecraftServer server;
    private final int permission;

    public CommandSourceStack(Entity entity, ServerLevel level, Vec3 position, MinecraftServer server, int permission) {
        this.entity = entity; this.level = level; this.position = position; this.server = server; this.permission = permission;
    }

    public Entity m_81373_() { return entity; }
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException { return m_81375_(); }
    public ServerLevel m_81372_() { return level; }
    public Vec3 m_81371_() { return position; }
    public MinecraftServer m_81377_() { return server; }
    public boolean m_6761_(int level) { return permission >= level; }
    /**
     * Prints to standard output and ignores broadcast; Minecraft's sends to the source and, if
     * broadcast is set, to operators too.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) { System.out.println("[chat] " + message.get().getString()); }
    /**
     * Also printed, without the red styling Minecraft's adds.
     */
    public void m_81352_(Component message) { System.out.println("[chat] " + message.getString()); }
}
