// Plain stand-in for net.minecraft.client.gui.components.AbstractWidget of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x, y;
    protected int f_93618_, f_93619_;
    private Component message;
    public boolean f_93623_ = true, f_93624_ = true;
    protected boolean f_93622_;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; f_93618_ = width; f_93619_ = height; this.message = message;
    }
    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }
    public Component m_6035_() { return message; }
    public void m_93666_(Component message) { this.message = message; }
    public void m_257544_(Tooltip t) { tooltip = t; }
    public Tooltip m_278622_() { return tooltip; }
    public boolean m_198029_() { return f_93622_ || focused; }
    @Override public boolean m_93696_() { return focused; }
    @Override public void m_93692_(boolean f) { focused = f; }

    /**
     * Hover here also needs the widget to be active, and the tooltip is never shown, unlike the
     * game, whose hover check is bounds only and which shows the tooltip.
     */
    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = m_5755_(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partialTick);
    }
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    @Override public boolean m_5755_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }
    /**
     * No click sound plays here, unlike the game.
     */
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !m_5755_(mx, my)) return false;
        m_5716_(mx, my); return true;
    }
    public void m_5716_(double mx, double my) {}
}
