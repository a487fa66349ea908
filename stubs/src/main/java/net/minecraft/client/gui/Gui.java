// Plain stand-in for net.minecraft.client.gui.Gui of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class Gui {
    protected final Minecraft f_92986_;
    public Gui(Minecraft mc) { f_92986_ = mc; }
}
