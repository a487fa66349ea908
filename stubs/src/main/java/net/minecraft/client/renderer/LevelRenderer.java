// Plain stand-in for net.minecraft.client.renderer.LevelRenderer of Minecraft 1.20.1, made for this project.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;

public class LevelRenderer {
    /** Every section counts as compiled. */
    public boolean m_202430_(BlockPos pos) { return true; }
}
