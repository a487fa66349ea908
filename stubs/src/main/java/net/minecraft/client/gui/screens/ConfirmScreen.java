// Plain stand-in for net.minecraft.client.gui.screens.ConfirmScreen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** A yes/no question; the callback gets the answer. */
public class ConfirmScreen extends Screen {
    protected final Consumer<Boolean> f_95649_;
    private final Component message;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        super(title); f_95649_ = callback; this.message = message;
    }
    @Override protected void m_7856_() {
        // The buttons are labelled with literal "Yes" and "No" here, where the game uses its
        // translatable gui.yes and gui.no texts.
        m_142416_(Button.m_253074_(Component.m_237113_("Yes"), b -> f_95649_.accept(true)).m_252987_(f_96543_ / 2 - 155, f_96544_ / 6 + 96, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("No"), b -> f_95649_.accept(false)).m_252987_(f_96543_ / 2 + 5, f_96544_ / 6 + 96, 150, 20).m_253136_());
    }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        g.m_280653_(f_96547_, message, f_96543_ / 2, 90, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }
    @Override public void m_7379_() { f_95649_.accept(false); }
}
