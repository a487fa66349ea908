/*
 * Keeps a companion NPC only while the server is single-player with exactly one player online. At
 * the end of every 40th server tick, handlePopulation either removes companions whose owner is
 * online, when that condition fails, or refreshes the lone player's companion. refresh reads the
 * player's rv_role. It removes a companion that no longer fits that role, brings one from another
 * level unless it is in "wait" mode, and summons one when none exists.
 */
package dev.gallevo;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SoloCompanions {

    public static boolean eligible(boolean singlePlayer, int players) {
        return singlePlayer && players == 1;
    }

    public static boolean allowed(ServerPlayer player) {
        return eligible(player.f_8924_.m_129792_(),
                player.f_8924_.m_6846_().m_11309_());
    }

    public static void refresh(ServerPlayer owner) {
        String age = owner.getPersistentData().m_128461_("rv_role");
        MortyCompanion companion = MortyCompanion.find(owner);

        if (companion != null) {
            // The companion is kept only if its isRick() result equals whether the role is
            // "morty"; not being allowed or a role of "off" also removes it.
            boolean removed = !allowed(owner) || age.equals("off")
                    || companion.isRick() != age.equals("morty");

            if (removed) {
                // A Rick companion aborts its adventure with "cancel" before it is removed.
                if (companion instanceof RickCompanion rick) {
                    rick.abortAdventure("cancel");
                }

                companion.m_146870_();
                companion = null;
            }
        }

        if (allowed(owner) && companion != null
                && companion.m_9236_() != owner.m_9236_()
                && !companion.mode().equals("wait")) {
            MortyCompanion.followThrough(owner, owner.m_284548_(), owner.m_20182_());
        }

        // An empty role summons nothing, and neither does the rv_npc_dismissed flag.
        if (allowed(owner) && !age.isEmpty() && !age.equals("off")
                && !owner.getPersistentData().m_128471_("rv_npc_dismissed")
                && companion == null) {
            MortyCompanion.command(owner, "summon");
        }
    }

    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();

        // The server can be null here, and the work runs only on ticks divisible by 40.
        if (server == null || server.m_129921_() % 40 != 0) {
            return;
        }

        handlePopulation(server, server.m_129792_(),
                server.m_6846_().m_11309_());
    }

    static void handlePopulation(MinecraftServer server, boolean singlePlayer, int players) {
        // Only companions whose owner is currently online are removed; those with an offline or
        // null owner stay in the world.
        if (!eligible(singlePlayer, players)) {
            for (ServerLevel candidate : server.m_129785_()) {
                for (Entity entity : candidate.m_8583_()) {
                    if (entity instanceof MortyCompanion companion
                            && companion.owner != null
                            && server.m_6846_()
                            .m_11259_(companion.owner) != null) {
                        if (companion instanceof RickCompanion rick) {
                            rick.abortAdventure("cancel");
                        }

                        companion.m_146870_();
                    }
                }
            }

            return;
        }

        // get(0) is the single player, because eligibility required exactly one online.
        refresh(server.m_6846_().m_11314_().get(0));
    }
}
