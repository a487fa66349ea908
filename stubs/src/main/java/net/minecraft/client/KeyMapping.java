// Plain stand-in for net.minecraft.client.KeyMapping of Minecraft 1.20.1, made for this project.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** A key binding: presses typed at the console count up its clicks; consumeClick counts them down. */
public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name, category;
    private final int code;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        // Every instance is appended to the ALL list, so two mappings with the same name both
        // stay. Minecraft keeps its mappings in a map keyed by name, where a later one replaces
        // the earlier.
        this.name = name; this.code = code; this.category = category; ALL.add(this);
    }
    public KeyMapping(String name, int code, String category) { this(name, InputConstants.Type.KEYSYM, code, category); }

    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; }
    public boolean m_90857_() { return down; }
    public String m_90860_() { return name; }
    public String m_90882_() { return category; }
    public int standInCode() { return code; }
    /**
     * This gives a literal text built by keyName, such as "J" or "Left shift", or "Key " plus the
     * code when unnamed. Minecraft gives the key's translatable name.
     */
    public Component m_90863_() { return Component.m_237113_(keyName(code)); }

    /** Presses every mapping bound to this GLFW key code once (a click, and held down until releaseAll). */
    public static void click(int keyCode) { for (KeyMapping k : ALL) if (k.code == keyCode) { k.clickCount++; k.down = true; } }
    public static void set(int keyCode, boolean down) { for (KeyMapping k : ALL) if (k.code == keyCode) k.down = down; }
    public static void releaseAll() { for (KeyMapping k : ALL) k.down = false; }

    private static final Map<String, Integer> NAMED = new LinkedHashMap<>();
    static {
        Object[] keys = {"SPACE", GLFW.GLFW_KEY_SPACE, "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER, "TAB", GLFW.GLFW_KEY_TAB,
            "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "RIGHT", GLFW.GLFW_KEY_RIGHT, "LEFT", GLFW.GLFW_KEY_LEFT, "DOWN", GLFW.GLFW_KEY_DOWN,
            "UP", GLFW.GLFW_KEY_UP, "PAGE_UP", GLFW.GLFW_KEY_PAGE_UP, "PAGE_DOWN", GLFW.GLFW_KEY_PAGE_DOWN,
            "LEFT_SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT, "LEFT_CONTROL", GLFW.GLFW_KEY_LEFT_CONTROL, "LEFT_ALT", GLFW.GLFW_KEY_LEFT_ALT,
            "RIGHT_SHIFT", GLFW.GLFW_KEY_RIGHT_SHIFT, "RIGHT_CONTROL", GLFW.GLFW_KEY_RIGHT_CONTROL, "RIGHT_ALT", GLFW.GLFW_KEY_RIGHT_ALT};
        for (int i = 0; i < keys.length; i += 2) NAMED.put((String) keys[i], (Integer) keys[i + 1]);
        for (int f = 1; f <= 12; f++) NAMED.put("F" + f, GLFW.GLFW_KEY_F1 + f - 1);
    }
    /** GLFW code of a key name such as "J", "7", "LEFT_CONTROL", "space", "esc" or a number; -1 if unknown. */
    public static int codeOf(String name) {
        String n = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (n.equals("ESC")) n = "ESCAPE";
        if (n.length() == 1 && (Character.isLetter(n.charAt(0)) && n.charAt(0) < 128 || Character.isDigit(n.charAt(0)))) return n.charAt(0);
        if (n.matches("\\d{2,3}")) return Integer.parseInt(n);
        Integer code = NAMED.get(n);
        return code == null ? -1 : code;
    }
    static String keyName(int code) {
        if (code >= 33 && code <= 96) return String.valueOf((char) code);
        for (Map.Entry<String, Integer> e : NAMED.entrySet()) if (e.getValue() == code) {
            String s = e.getKey().toLowerCase(Locale.ROOT).replace('_', ' ');
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
        return "Key " + code;
    }
}
