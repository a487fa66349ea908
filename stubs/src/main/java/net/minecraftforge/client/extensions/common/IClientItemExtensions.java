// Plain stand-in for net.minecraftforge.client.extensions.common.IClientItemExtensions of Forge 47, made for this project.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /**
     * DEFAULT's renderer is null in this stub, while Forge's default returns the vanilla
     * block-entity item renderer.
     */
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};
    /** The item's own renderer; null here means the default one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() { return null; }
}
