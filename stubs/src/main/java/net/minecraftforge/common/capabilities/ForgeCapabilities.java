// Plain stand-in for net.minecraftforge.common.capabilities.ForgeCapabilities of Forge 47, made for this project.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("net.minecraftforge.items.IItemHandler");
}
