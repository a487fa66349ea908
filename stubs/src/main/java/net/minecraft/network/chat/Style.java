// Plain stand-in for net.minecraft.network.chat.Style of Minecraft 1.20.1, made for this project.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, false, false, null);
    private final Integer color;
    private final boolean bold, italic;
    private final ClickEvent click;
    private Style(Integer color, boolean bold, boolean italic, ClickEvent click) { this.color = color; this.bold = bold; this.italic = italic; this.click = click; }
    public Style m_178520_(int rgb) { return new Style(rgb, bold, italic, click); }
    /**
     * Null or non-colour formats keep the colour here; the game clears it.
     */
    public Style m_131140_(ChatFormatting f) { return f != null && f.m_126661_() ? m_178520_(f.m_126665_()) : this; }
    public Style m_131136_(Boolean b) { return new Style(color, b != null && b, italic, click); }
    public Style m_131155_(Boolean b) { return new Style(color, bold, b != null && b, click); }
    public Style m_131142_(ClickEvent e) { return new Style(color, bold, italic, e); }
    public Style m_131157_(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f == ChatFormatting.BOLD) return m_131136_(true);
        if (f == ChatFormatting.ITALIC) return m_131155_(true);
        return m_131140_(f);
    }
}
