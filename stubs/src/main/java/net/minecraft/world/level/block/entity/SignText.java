// Plain stand-in for net.minecraft.world.level.block.entity.SignText of Minecraft 1.20.1, made for this project.
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;

/**
 * Keeps no colour or filtered lines, unlike the game's sign text.
 */
public class SignText {
    private final Component[] messages;
    private final boolean glowing;
    public SignText() { this(new Component[] { Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_() }, false); }
    private SignText(Component[] messages, boolean glowing) { this.messages = messages; this.glowing = glowing; }
    public SignText m_276913_(int line, Component text) { Component[] m = messages.clone(); m[line] = text; return new SignText(m, glowing); }
    public SignText m_277132_(boolean glowing) { return new SignText(messages, glowing); }
}
