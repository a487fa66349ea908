// Plain stand-in for com.mojang.brigadier.arguments.ArgumentType of Brigadier, made for this project.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
