// Plain stand-in for net.minecraft.client.gui.Font of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/** Measures text with a flat 6 pixels per character (space 4); text drawn in the world is kept for the frame that drew it. */
public class Font {
    public final int f_92710_ = 9;
    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }
    /** A line of split text. */
    public record Line(String text) implements FormattedCharSequence { @Override public String toString() { return text; } }
    /** The text drawn in the world (name tags, speech bubbles) since the frame began. */
    public static final List<String> WORLD = new ArrayList<>();

    public static String textOf(Object o) {
        if (o == null) return "";
        if (o instanceof Component c) return c.getString();
        return o.toString();
    }
    public int m_92895_(String s) { int w = 0; for (int i = 0; i < s.length(); i++) w += s.charAt(i) == ' ' ? 4 : 6; return w; }
    public int m_92852_(Component text) { return m_92895_(textOf(text)); }
    public int m_92724_(FormattedCharSequence text) { return m_92895_(textOf(text)); }
    public String m_92834_(String s, int width) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) { w += s.charAt(i) == ' ' ? 4 : 6; if (w > width) return s.substring(0, i); }
        return s;
    }
    /** Word-wraps the text to the width; explicit line breaks are kept. */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : textOf(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                String next = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && m_92895_(next) > width) { out.add(new Line(line.toString())); line = new StringBuilder(word); }
                else line = new StringBuilder(next);
                while (m_92895_(line.toString()) > width && line.length() > 1) {
                    String head = m_92834_(line.toString(), width); if (head.isEmpty()) head = line.substring(0, 1);
                    out.add(new Line(head)); line = new StringBuilder(line.substring(head.length()));
                }
            }
            out.add(new Line(line.toString()));
        }
        return out;
    }
    public void m_168645_(FormattedCharSequence text, float x, float y, int color, int outline, Matrix4f m, MultiBufferSource b, int light) { WORLD.add(textOf(text)); }
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource b, DisplayMode mode, int bg, int light) { WORLD.add(textOf(text)); return (int) x + m_92852_(text); }
    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f m, MultiBufferSource b, DisplayMode mode, int bg, int light) { WORLD.add(textOf(text)); return (int) x + m_92724_(text); }
}
