// Plain stand-in for net.minecraft.client.gui.screens.inventory.MerchantScreen of Minecraft 1.20.1, made for this project.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

/** A villager's trades: one button per offer, "cost → result"; pressing one makes that trade on the server. */
public class MerchantScreen extends Screen {
    private final Villager villager;
    private final ServerPlayer player;

    public MerchantScreen(Villager villager, ServerPlayer player) { super(villager.m_7755_()); this.villager = villager; this.player = player; }

    @Override protected void m_7856_() {
        int y = 30;
        for (MerchantOffer o : villager.m_6616_()) {
            m_142416_(Button.m_253074_(Component.m_237113_(label(o.m_45358_()) + " → " + label(o.m_45368_())), b -> trade(o)).m_252987_(f_96543_ / 2 - 100, y, 200, 20).m_253136_());
            y += 24;
        }
    }
    private static String label(ItemStack s) { return s.m_41613_() + " × " + s.m_41786_().getString(); }

    /** The server's part: the cost comes out of the player's inventory and the result goes in; without the cost, nothing. */
    private void trade(MerchantOffer o) {
        Inventory inv = player.m_150109_(); ItemStack cost = o.m_45358_();
        if (o.m_45380_() || inv.m_18947_(cost.m_41720_()) < cost.m_41613_()) return;
        for (int i = 0, left = cost.m_41613_(); i < inv.m_6643_() && left > 0; i++)
            if (inv.m_8020_(i).m_150930_(cost.m_41720_())) left -= inv.m_7407_(i, left).m_41613_();
        inv.m_150079_(o.m_45368_().m_41777_());
        o.m_45374_();
    }
}
