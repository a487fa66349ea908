// Plain stand-in for net.minecraft.network.chat.Component of Minecraft 1.20.1, made for this project.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    String getString();

    static MutableComponent m_237113_(String text) { return new MutableComponent(text == null ? "null" : text, null, new Object[0]); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent m_237119_() { return m_237113_(""); }
}
