// Plain stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of Brigadier, made for this project.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
