// Plain stand-in for com.mojang.brigadier.arguments.StringArgumentType of Brigadier, made for this project.
package com.mojang.brigadier.arguments;

public class StringArgumentType implements ArgumentType<String> {
}
