// Plain stand-in for com.mojang.brigadier.tree.LiteralCommandNode of Brigadier, made for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;
    /**
     * Takes no redirect, modifier or fork flag, unlike Brigadier's constructor.
     */
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(command, requirement); this.literal = literal; }
    public String getLiteral() { return literal; }
    @Override public String getName() { return literal; }
}
