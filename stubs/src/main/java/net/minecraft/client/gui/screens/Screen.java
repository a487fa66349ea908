// Plain stand-in for net.minecraft.client.gui.screens.Screen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A screen holding its widgets; input goes to the widget under the mouse or the focused one. */
public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    protected final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;
    /** What the last render drew (for the launcher's `screen`). */

    protected Screen(Component title) { f_96539_ = title; }

    public Component m_96636_() { return f_96539_; }
    public void m_6575_(Minecraft mc, int width, int height) {
        f_96541_ = mc; f_96547_ = mc.f_91062_; f_96543_ = width; f_96544_ = height;
        m_169413_(); m_7522_(null); m_7856_();
    }
    protected void m_7856_() {}
    public void m_86600_() {}
    public void m_7861_() {}
    public void m_7379_() { f_96541_.m_91152_(null); }
    public boolean m_7043_() { return true; }
    public boolean m_6913_() { return true; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(f_169369_)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public void m_280273_(GuiGraphics g) {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { f_169369_.add(widget); children.add(widget); return widget; }
    protected <T extends GuiEventListener> T m_7787_(T widget) { children.add(widget); return widget; }
    protected void m_169413_() { f_169369_.clear(); children.clear(); focused = null; }
    public List<? extends GuiEventListener> m_6702_() { return children; }

    public GuiEventListener m_7222_() { return focused; }
    public void m_7522_(GuiEventListener l) {
        if (focused != null && focused != l) focused.m_93692_(false);
        if (l != null) l.m_93692_(true);
        focused = l;
    }
    protected void m_264313_(GuiEventListener l) { m_7522_(l); }

    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener l : new ArrayList<>(children))
            if (l.m_6375_(x, y, button)) { m_7522_(l); if (button == 0) dragging = true; return true; }
        return false;
    }
    public boolean m_6348_(double x, double y, int button) {
        dragging = false;
        return focused != null && focused.m_6348_(x, y, button);
    }
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }
    public boolean m_6050_(double x, double y, double delta) {
        for (GuiEventListener l : children) if (l.m_5755_(x, y) && l.m_6050_(x, y, delta)) return true;
        return false;
    }
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == 256 && m_6913_()) { m_7379_(); return true; }
        return focused != null && focused.m_7933_(key, scan, modifiers);
    }
    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    // Stand-in helpers for the launcher.
    /** Renders into a fresh GuiGraphics and returns it. */
    public GuiGraphics standInRender() {
        GuiGraphics g = new GuiGraphics(); m_88315_(g, -1, -1, 0); return g;
    }
    /** One line per widget: kind, label or value, and state. */
    public List<String> standInWidgets() {
        List<String> out = new ArrayList<>();
        for (GuiEventListener l : children) {
            if (l instanceof EditBox e) out.add("edit [" + e.m_94155_() + "]" + (e.standInHint() != null ? " hint=" + Font.textOf(e.standInHint()) : "") + (e.m_93696_() ? " (focused)" : ""));
            else if (l instanceof AbstractWidget w) out.add((w instanceof Button ? "button [" : "widget [") + Font.textOf(w.m_6035_()) + "]" + (!w.f_93624_ ? " (hidden)" : !w.f_93623_ ? " (inactive)" : ""));
            else out.add(l.getClass().getSimpleName());
        }
        return out;
    }
    /** Presses the first active, visible button labelled `label` (case and surrounding spaces ignored), or focuses such an
     *  edit box; else clicks (mouse button 0, screen coordinates) on a string with that text drawn on a frame rendered now, as the game
     *  renders a frame before each click. */
    public boolean standInClick(String label) {
        String want = label.trim();
        for (GuiEventListener l : new ArrayList<>(children))
            if (l instanceof AbstractWidget w && w.f_93623_ && w.f_93624_ && Font.textOf(w.m_6035_()).trim().equalsIgnoreCase(want)) {
                m_7522_(l);
                if (l instanceof Button b) b.m_5691_();
                return true;
            }
        GuiGraphics g = standInRender();
        for (GuiGraphics.Text t : g.texts)
            if (t.text().trim().equalsIgnoreCase(want)) {
                double x = t.x() + 1, y = t.y() + 1;
                boolean hit = m_6375_(x, y, 0); m_6348_(x, y, 0); return hit;
            }
        return false;
    }
    /** Types into the focused widget (or the first edit box): one charTyped per character. */
    public void standInType(String text) {
        if (!(focused instanceof EditBox)) for (GuiEventListener l : children) if (l instanceof EditBox e) { m_7522_(e); break; }
        for (char c : text.toCharArray()) m_5534_(c, 0);
    }
}
