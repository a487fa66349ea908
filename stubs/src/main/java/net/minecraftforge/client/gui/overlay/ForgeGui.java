// Plain stand-in for net.minecraftforge.client.gui.overlay.ForgeGui of Forge 47, made for this project.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;

public class ForgeGui extends Gui {
    public ForgeGui(Minecraft mc) { super(mc); }
}
