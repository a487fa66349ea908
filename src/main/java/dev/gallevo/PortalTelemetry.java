/*
 * Counts the owner's open travel portals in every server level, keeping those whose golden flag
 * matches the owner's current gun. It then turns the counts into a single "pair_state" label in a
 * new tag.
 */
package dev.gallevo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PortalTelemetry {
    static CompoundTag snapshot(ServerPlayer owner) {
        CompoundTag tag = new CompoundTag();
        int a = 0;
        int b = 0;
        int linked = 0;
        for (ServerLevel level : owner.f_8924_.m_129785_())
            for (Entity entity : level.m_8583_())
                if (entity instanceof TravelPortal portal && owner.m_20148_().equals(portal.owner)
                        && !portal.isClosing() && portal.golden() == BeyondGun.golden(PortalFuel.gun(owner))) {
                    if (portal.pairSlot() == 1) a++;
                    if (portal.pairSlot() == 2) b++;
                    if (portal.linked() && portal.pairSlot() > 0) linked++;
                }
        // Linked counts portals in either slot, so two linked portals give the connected label.
        // Otherwise any slot-1 portal gives the waiting label, and a lone slot-2 portal falls
        // through to not placed.
        tag.m_128359_("pair_state", linked >= 2 ? "А ↔ Б: соединены"
                : a > 0 ? "А установлен · ожидается Б" : "А / Б не установлены");
        return tag;
    }
}
