// Plain stand-in for net.minecraft.client.gui.components.EditBox of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; the cursor always sits at the end. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;
    private int textColor = 0xE0E0E0, textColorUneditable = 0x707070;

    public EditBox(Font font, int x, int y, int w, int h, Component message) { super(x, y, w, h, message); this.font = font; }

    public String m_94155_() { return value; }
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }
    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); changed(); }
    }
    public void m_94153_(Predicate<String> f) { filter = f; }
    public void m_94151_(Consumer<String> r) { responder = r; }
    public void m_94202_(int c) { textColor = c; }
    public void m_94205_(int c) { textColorUneditable = c; }
    public void m_94186_(boolean e) { editable = e; }
    public void m_257771_(Component h) { hint = h; }
    public Component standInHint() { return hint; }
    private void changed() { if (responder != null) responder.accept(value); }

    /** Types text at the end (as far as the max length and filter allow). */
    public void m_94164_(String text) {
        String next = value + text.replaceAll("[\\u0000-\\u001f\\u007f]", "");
        if (next.length() > maxLength) next = next.substring(0, maxLength);
        if (!filter.test(next)) return;
        value = next; changed();
    }
    private boolean canConsumeInput() { return f_93624_ && m_93696_() && editable; }
    @Override public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        if (editable) m_94164_(Character.toString(c));
        return true;
    }
    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (!canConsumeInput()) return false;
        if (key == 259 && !value.isEmpty()) {
            String next = value.substring(0, value.length() - 1);
            if (filter.test(next)) { value = next; changed(); }
            return true;
        }
        return key != 256 && key != 258;
    }
    @Override public void m_5716_(double mx, double my) {}
    @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null && !m_93696_() ? Font.textOf(hint) : value;
        g.m_280056_(font, shown, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, editable ? textColor : textColorUneditable, true);
    }
}
