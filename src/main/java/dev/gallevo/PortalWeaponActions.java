/*
 * Handles a server-side inspect request. It checks the player's state and the hand index, requires
 * an AnimatedPortalGun in that hand, and throttles each player to one inspect per 60 server ticks.
 */
package dev.gallevo;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

final class PortalWeaponActions {
    static final int INSPECT_COOLDOWN = 60;
    /**
     * Weak keys let player objects that are no longer referenced drop out without explicit
     * removal.
     */
    private static final Map<ServerPlayer, Integer> LAST_INSPECT = new WeakHashMap<>();

    static boolean inspect(ServerPlayer player, int hand) {
        if (player == null || !player.m_6084_() || player.m_5833_() || player.m_6117_()
                || hand != 0 && hand != 1) return false;
        InteractionHand slot = hand == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack gun = player.m_21120_(slot);
        if (!(gun.m_41720_() instanceof AnimatedPortalGun)) return false;
        int time = player.f_8924_.m_129921_();
        Integer last = LAST_INSPECT.get(player);
        // If last is 100, a request at tick 130 is refused and one at 160 passes. A negative
        // difference, meaning the tick counter fell behind, skips the cooldown.
        if (last != null && time - last >= 0 && time - last < INSPECT_COOLDOWN) return false;
        LAST_INSPECT.put(player, time);
        AnimatedPortalGun.play(player, gun, PortalWeaponAnimation.INSPECT);
        return true;
    }

    private PortalWeaponActions() {
    }
}
