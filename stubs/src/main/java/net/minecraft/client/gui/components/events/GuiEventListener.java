// Plain stand-in for net.minecraft.client.gui.components.events.GuiEventListener of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double x, double y, int button) { return false; }
    default boolean m_6348_(double x, double y, int button) { return false; }
    default boolean m_7979_(double x, double y, int button, double dx, double dy) { return false; }
    default boolean m_6050_(double x, double y, double delta) { return false; }
    default boolean m_7933_(int key, int scan, int modifiers) { return false; }
    default boolean m_5534_(char c, int modifiers) { return false; }
    default boolean m_5755_(double x, double y) { return false; }
    void m_93692_(boolean focused);
    boolean m_93696_();
}
