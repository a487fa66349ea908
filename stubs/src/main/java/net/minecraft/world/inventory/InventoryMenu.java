// Plain stand-in for net.minecraft.world.inventory.InventoryMenu of Minecraft 1.20.1, made for this project.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own inventory menu; Player.f_36096_ (containerMenu) is this one while no container is open. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) { super(0); }
}
