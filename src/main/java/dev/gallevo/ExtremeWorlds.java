/*
 * Applies dimension hazards to survival players once a second: cold in the frozen wastes, and
 * hunger drain in the scorched desert. Both are skipped while rv_thermal_until is later than the
 * overworld's game time. They are also skipped while the player rides a Saucer with its canopy
 * closed.
 */
package dev.gallevo;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class ExtremeWorlds {
    @SubscribeEvent
    public static void exposure(TickEvent.PlayerTickEvent event) {
        // Acts only at the end of a server player's tick, every 20 ticks, and never for creative
        // or spectator players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || player.f_19797_ % 20 != 0 || player.m_7500_() || player.m_5833_()) return;
        if (player.getPersistentData().m_128454_("rv_thermal_until") > player.f_8924_.m_129783_().m_46467_()) return;
        String dim = player.m_9236_().m_46472_().m_135782_().toString();
        boolean sealed = player.m_20202_() instanceof Saucer ship && !ship.canopyOpen();
        if (dim.equals("gallevo:frozen_wastes")) {
            boolean insulated = false;
            // Wearing any one of the four listed items counts as insulation.
            for (ItemStack armor : player.m_6168_()) if (armor.m_150930_(Items.f_42463_) || armor.m_150930_(Items.f_42408_) || armor.m_150930_(Items.f_42407_) || armor.m_150930_(Items.f_42462_)) insulated = true;
            boolean sheltered = !player.m_9236_().m_45527_(player.m_20183_());
            if (!sealed && !insulated && !sheltered) {
                // Each exposed check adds 50 freeze ticks, capped at 60 above the freeze
                // threshold. A fully frozen player takes 1 freeze damage every 40 ticks, that is,
                // every other check.
                player.m_146917_(Math.min(player.m_146891_() + 60, player.m_146888_() + 50)); if (player.f_19797_ % 40 == 0 && player.m_146890_()) player.m_6469_(player.m_269291_().m_269109_(), 1.0F);
                if (player.f_19797_ % 240 == 0) player.m_5661_(Component.m_237113_("Мороз! Надень кожаную броню или укройся в тарелке."), true);
            } else player.m_146917_(Math.max(0, player.m_146888_() - 60));
        }
        if (dim.equals("gallevo:scorched_desert") && !sealed && player.m_9236_().m_45527_(player.m_20183_())) {
            // Under open sky each check adds 0.15 exhaustion, and a warning shows every 400 ticks.
            player.m_36399_(0.15F); if (player.f_19797_ % 400 == 0) player.m_5661_(Component.m_237113_("Жара расходует сытость. Ищи укрытие или закрой купол."), true);
        }
    }
}
