// Plain stand-in for com.mojang.authlib.GameProfile of authlib, made for this project.
package com.mojang.authlib;

public class GameProfile {
}
