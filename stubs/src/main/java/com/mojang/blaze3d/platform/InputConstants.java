// Plain stand-in for com.mojang.blaze3d.platform.InputConstants of Blaze3D (Minecraft 1.20.1), made for this project.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_V = 86;
    public enum Type { KEYSYM, SCANCODE, MOUSE;
        public Key m_84895_(int code) { return new Key(this, code); } }
    public record Key(Type type, int value) { public int m_84873_() { return value; } }
}
