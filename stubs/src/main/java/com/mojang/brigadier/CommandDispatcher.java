// Plain stand-in for com.mojang.brigadier.CommandDispatcher of Brigadier, made for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line (without leading slash) against the tree and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            reader.skipWhitespace();
            if (!reader.canRead()) break;
            CommandNode<S> next = null;
            CommandSyntaxException argError = null;
            int start = reader.getCursor();
            // This takes the first literal whose word matches, else the first argument that
            // parses, and never goes back. Brigadier parses every candidate branch and keeps the
            // best. A line that only works through a later branch fails here but runs there.
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode<S> lit) || !child.canUse(source)) continue;
                reader.setCursor(start);
                String word = reader.readUnquotedString();
                if (word.equals(lit.getLiteral())) { next = child; break; }
            }
            if (next == null) for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    Object value = arg.getType().parse(reader);
                    if (reader.canRead() && !Character.isWhitespace(reader.peek())) throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    args.put(arg.getName(), value); next = child; break;
                } catch (CommandSyntaxException e) { if (argError == null) argError = e; }
            }
            if (next == null) {
                reader.setCursor(start);
                if (argError != null) throw new CommandSyntaxException(argError.getMessage() + " at position " + start + ": " + context(input, start));
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error at position 0: " + context(input, 0) + "<--[HERE]"
                        : "Incorrect argument for command at position " + start + ": " + context(input, start) + "<--[HERE]");
            }
            node = next;
        }
        if (node == root || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error at position " + input.length() + ": " + context(input, input.length()) + "<--[HERE]");
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    private static String context(String input, int cursor) {
        int from = Math.max(0, cursor - 10);
        return (from > 0 ? "..." : "") + input.substring(from, Math.min(input.length(), Math.max(cursor, from)));
    }
}
