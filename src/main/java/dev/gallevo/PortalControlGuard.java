/*
 * Gates portal-gun control requests: it rejects players who fail the player-state, held-gun or
 * control-value checks, and accepts at most one request per player every 4 server ticks.
 */
package dev.gallevo;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;

final class PortalControlGuard {
    private static final Map<ServerPlayer, Integer> LAST_TICK = new WeakHashMap<>();

    static boolean allow(ServerPlayer player, int action, int seconds) {
        if (player == null || !player.m_6084_() || player.m_5833_()
                || !Gallevo.holdsPortalGun(player) || !PortalWeaponAnimation.validControl(action, seconds)) {
            return false;
        }

        int now = player.f_8924_.m_129921_();
        Integer last = LAST_TICK.get(player);

        // E.g. with last at 100, tick 103 is refused and 104 passes; a counter below last skips
        // the limit.
        if (last != null && now - last >= 0 && now - last < 4) {
            return false;
        }

        LAST_TICK.put(player, now);
        return true;
    }

    private PortalControlGuard() {
    }
}
