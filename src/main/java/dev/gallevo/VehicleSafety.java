/*
 * Handles mounting and dismounting of Saucer entities. A mount is cancelled unless the ship
 * accepts the rider and reserve succeeds. A non-player rider is released on any dismount with no
 * further check. A player leaving a ship that passes the state checks gets out only when a ground
 * spot is found around the stopped ship; otherwise the dismount is cancelled and the player is
 * sent a message.
 */
package dev.gallevo;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="gallevo")
public final class VehicleSafety {
    @SubscribeEvent
    public static void mount(EntityMountEvent event) {
        if (!(event.getEntityBeingMounted() instanceof Saucer ship)) return;
        Entity rider = event.getEntityMounting();
        // Because of short-circuit evaluation, a rider refused by the first check never reaches
        // reserve.
        if (event.isMounting() && (!ship.m_7310_(rider) || !ship.reserve(rider))) {
            event.setCanceled(true);
            return;
        }
        if (event.isDismounting() && !(rider instanceof ServerPlayer)) {
            ship.release(rider);
            return;
        }
        // A dismount that fails any of these checks returns without calling release and without
        // cancelling the event.
        if (!event.isDismounting() || ship.transferring || ship.m_213877_() || ship.health() <= 0 || !(rider instanceof ServerPlayer player) || !player.m_6084_()) return;
        if (player.m_8958_()) return;
        boolean safe = false;
        ServerLevel level = player.m_284548_();
        // A nearly stopped ship lets the player out only if solid ground exists on a 5-block ring around it
        if (ship.m_20184_().m_82556_() < 0.025D) for (int i = 0; i < 8 && !safe; i++) {
            // i*PI/4 gives eight points 45 degrees apart; for example i=2 gives PI/2, so the
            // candidate sits 5 blocks along +z. The loop stops at the first spot TravelSystem.safe
            // accepts.
            double angle = i * Math.PI / 4;
            Vec3 candidate = ship.m_20182_().m_82520_(Math.cos(angle) * 5, 0, Math.sin(angle) * 5);
            safe = TravelSystem.safe(level, candidate, false) != null;
        }
        // A moving ship never enters the loop, so safe stays false and the dismount is cancelled.
        if (safe) ship.release(rider);
        if (!safe) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237113_("Нельзя выйти в воздухе или на ходу. Остановись рядом с землёй."), true);
        }
    }
}
