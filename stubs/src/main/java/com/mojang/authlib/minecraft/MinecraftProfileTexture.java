// Plain stand-in for com.mojang.authlib.minecraft.MinecraftProfileTexture of authlib, made for this project.
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
}
