// Plain stand-in for net.minecraft.client.gui.components.Button of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress { void m_93750_(Button button); }
    public interface CreateNarration { Object m_253695_(Supplier<?> message); }
    protected static final CreateNarration f_252438_ = s -> s.get();
    protected final OnPress f_93717_;

    protected Button(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, w, h, message); f_93717_ = onPress;
    }
    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { f_93717_.m_93750_(this); }
    @Override public void m_5716_(double mx, double my) { m_5691_(); }
    /**
     * No click sound plays on these keys, unlike the game's buttons.
     */
    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (!f_93623_ || !f_93624_ || !m_93696_() || key != 257 && key != 32 && key != 335) return false;
        m_5691_(); return true;
    }
    /**
     * Only the centred label is drawn, with no background sprite; the game also scrolls labels too
     * wide for the button.
     */
    @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Component message; private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        private Tooltip tooltip;
        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder m_252987_(int x, int y, int w, int h) { this.x = x; this.y = y; width = w; height = h; return this; }
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder m_253046_(int w, int h) { width = w; height = h; return this; }
        public Builder m_257505_(Tooltip t) { tooltip = t; return this; }
        public Button m_253136_() { Button b = new Button(x, y, width, height, message, onPress, f_252438_); b.m_257544_(tooltip); return b; }
    }
}
