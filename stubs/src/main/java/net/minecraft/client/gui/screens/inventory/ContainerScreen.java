// Plain stand-in for net.minecraft.client.gui.screens.inventory.ContainerScreen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;

/** A chest's or barrel's screen: its slots, which the launcher's `screen` prints. */
public class ContainerScreen extends Screen {
    public final Container containerStandIn;
    public ContainerScreen(Container container, Component title) { super(title); this.containerStandIn = container; }
}
