// Plain stand-in for net.minecraft.network.chat.MutableComponent of Minecraft 1.20.1, made for this project.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    private String ownText() {
        if (text != null) return text;
        Object[] shown = new Object[args.length];
        // Arguments are flattened to strings for String.format, which accepts every Java
        // conversion; Minecraft's own parser takes only %s, %n$s and %%.
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
        // As the client does: the key's text in the selected language, its args put in; absent, the key.
        if (Language.m_128107_().m_6722_(key))
            try { return String.format(Locale.ROOT, Language.m_128107_().m_6834_(key), shown); } catch (IllegalFormatException e) { return Language.m_128107_().m_6834_(key); }
        // A missing key shows the key followed by its arguments; Minecraft shows the key alone.
        StringBuilder b = new StringBuilder(key);
        for (Object a : shown) b.append(' ').append(a);
        return b.toString();
    }
    public String getString() { StringBuilder b = new StringBuilder(ownText()); for (Component c : siblings) b.append(c.getString()); return b.toString(); }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131157_(f); return this; }
    public String toString() { return getString(); }
}
