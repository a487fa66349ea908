// Plain stand-in for com.mojang.brigadier.arguments.IntegerArgumentType of Brigadier, made for this project.
package com.mojang.brigadier.arguments;

public class IntegerArgumentType implements ArgumentType<Integer> {
}
