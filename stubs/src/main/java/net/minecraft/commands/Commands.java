// Plain stand-in for net.minecraft.commands.Commands of Minecraft 1.20.1, made for this project.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The vanilla commands the jobs use: `/place feature <id>` places a configured feature (data/<ns>/worldgen/configured_feature/<path>.json:
     *  its registered feature, with the empty configuration, the only one the mod's features take) at the source's position. */
    public Commands() {
        // Only this command is registered, unlike Minecraft's full vanilla set; the id is a plain
        // word rather than a registry key, and the source's position is always used.
        dispatcher.register(m_82127_("place").then(m_82127_("feature").then(m_82129_("feature", com.mojang.brigadier.arguments.StringArgumentType.word()).executes(c -> {
            var id = new net.minecraft.resources.ResourceLocation(com.mojang.brigadier.arguments.StringArgumentType.getString(c, "feature"));
            var file = net.minecraft.server.packs.resources.ResourceManager.DATA_STANDIN.m_213713_(new net.minecraft.resources.ResourceLocation(id.m_135827_(), "worldgen/configured_feature/" + id.m_135815_() + ".json"));
            String type = null;
            if (file.isPresent()) try (var in = file.get().m_215508_()) { type = com.google.gson.JsonParser.parseReader(in).getAsJsonObject().get("type").getAsString(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
            @SuppressWarnings("unchecked") var f = type == null ? null : (net.minecraft.world.level.levelgen.feature.Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>) net.minecraftforge.registries.ForgeRegistries.FEATURES.getValue(new net.minecraft.resources.ResourceLocation(type));
            var s = c.getSource(); var level = s.m_81372_(); var at = net.minecraft.core.BlockPos.m_274446_(s.m_81371_());
            // Places with the empty configuration whatever the JSON holds, where Minecraft uses
            // the configured feature's own configuration.
            boolean ok = f != null && f.m_225028_(net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.f_67816_, level, level.m_7726_().m_8481_(), level.f_46441_, at);
            s.m_81352_(Component.m_237113_(ok ? "Placed feature " + id + " at " + at.m_123341_() + ", " + at.m_123342_() + ", " + at.m_123343_() : "Failed to place feature " + id));
            // Failure gives 0; Minecraft's command throws a command error instead.
            return ok ? 1 : 0;
        }))));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return m_82127_(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return m_82129_(name, type); }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /** performPrefixedCommand: runs "/line" or "line"; a syntax error is sent to the source as a failure. */
    public int m_230957_(CommandSourceStack source, String line) {
        String cmd = line.startsWith("/") ? line.substring(1) : line;
        try { return dispatcher.execute(cmd, source); }
        catch (CommandSyntaxException e) { source.m_81352_(Component.m_237113_(e.getMessage())); return 0; }
    }
}
