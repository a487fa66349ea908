// Plain stand-in for net.minecraft.client.gui.GuiGraphics of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector4f;

/** Records every string drawn, with its position on screen (after the pose); fills, blits and items draw nothing. */
public class GuiGraphics {
    /** One drawn string: text and its left/top corner in screen coordinates. */
    public record Text(String text, float x, float y) {}
    public final List<Text> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public List<String> strings() { List<String> out = new ArrayList<>(); for (Text t : texts) out.add(t.text); return out; }

    private int record(Font font, String s, float x, float y) {
        if (!s.isEmpty()) {
            Vector4f v = pose.m_85850_().m_252922_().transform(new Vector4f(x, y, 0, 1));
            texts.add(new Text(s, v.x, v.y));
        }
        return (int) x + font.m_92895_(s);
    }
    public PoseStack m_280168_() { return pose; }
    public MultiBufferSource.BufferSource m_280091_() { return buffers; }
    public void m_280262_() {}
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {}
    public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int tw, int th) {}
    public void m_280480_(ItemStack stack, int x, int y) {}
    /**
     * Scissor calls clip nothing here, so every string is recorded even where the game would clip
     * it.
     */
    public void m_280588_(int x1, int y1, int x2, int y2) {}
    public void m_280618_() {}

    /**
     * Colour and shadow are ignored; only the text and its transformed position are kept.
     */
    public int m_280056_(Font f, String s, int x, int y, int color, boolean shadow) { return record(f, s, x, y); }
    public int m_280614_(Font f, Component s, int x, int y, int color, boolean shadow) { return record(f, Font.textOf(s), x, y); }
    public int m_280649_(Font f, FormattedCharSequence s, int x, int y, int color, boolean shadow) { return record(f, Font.textOf(s), x, y); }
    public int m_280488_(Font f, String s, int x, int y, int color) { return record(f, s, x, y); }
    public int m_280648_(Font f, FormattedCharSequence s, int x, int y, int color) { return record(f, Font.textOf(s), x, y); }
    public void m_280653_(Font f, Component s, int x, int y, int color) { String t = Font.textOf(s); record(f, t, x - f.m_92895_(t) / 2, y); }
    public void m_280137_(Font f, String s, int x, int y, int color) { record(f, s, x - f.m_92895_(s) / 2, y); }
    public void m_280364_(Font f, FormattedCharSequence s, int x, int y, int color) { String t = Font.textOf(s); record(f, t, x - f.m_92895_(t) / 2, y); }
}
