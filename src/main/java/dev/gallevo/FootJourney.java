/*
 * Runs a companion's walk to a portal, for a player whose role is "morty", in stages driven by the
 * server tick. begin checks the player and Rick, opens a portal, records the destination and the
 * portal's UUID on Rick, and sets the state to "opening". tick finds every Rick with a non-empty
 * foot state and hands each to update. update moves through opening, ready, enter_speech and
 * walking, then finishes once Rick reaches the destination dimension. stop and cancel clear the
 * shared state keys on both Rick and the player.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

// Пешее путешествие: Рик сначала говорит о выходе, потом спокойно идёт к порталу Морти.
@Mod.EventBusSubscriber(modid = "gallevo")
public final class FootJourney {
    /**
     * A journey counts as active only while Rick's state key holds a non-empty string; stop and
     * the dead-Rick branch in tick end it by removing that key.
     */
    public static boolean active(RickCompanion rick) {
        return !rick.getPersistentData().m_128461_("rv_foot_state").isEmpty();
    }

    /**
     * Every state change restarts the elapsed-time clock. It also sets when the current speech
     * should end: now plus the voice length of Rick's current line plus 12 ticks. The ready and
     * enter_speech stages wait on that end time.
     */
    static void phase(RickCompanion rick, String state) {
        rick.getPersistentData().m_128359_("rv_foot_state", state);
        rick.getPersistentData().m_128356_("rv_foot_time", rick.m_9236_().m_46467_());
        rick.getPersistentData().m_128356_("rv_foot_speech_until",
                rick.m_9236_().m_46467_() + VoiceLines.ticks(true, rick.line()) + 12L);
    }

    /**
     * Returns without effect unless solo companions are allowed and the player is a "morty" with a
     * Rick in the same level. The player must also not be riding anything and must have downward
     * gravity.
     */
    public static void begin(ServerPlayer player, String dim) {
        if (!SoloCompanions.allowed(player) || !player.getPersistentData().m_128461_("rv_role").equals("morty")
                || !(MortyCompanion.find(player) instanceof RickCompanion rick)
                || rick.m_9236_() != player.m_9236_() || player.m_20159_() || GravityBridge.direction(player) != Direction.DOWN)
            return;
        ServerLevel dest = TravelSystem.level(player.f_8924_, dim);
        if (dest == null || dest == player.m_9236_()) return;

        rick.m_146922_(player.m_146908_()); rick.m_5616_(player.m_146908_()); rick.m_146926_(player.m_146909_());
        rick.abortAdventure("cancel"); rick.mode("wait");
        rick.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Gallevo.PORTAL_GUN.get()));
        rick.m_20088_().m_135381_(MortyCompanion.AIM, true);
        rick.getPersistentData().m_128359_("rv_foot_dest", dim);
        rick.getPersistentData().m_128379_("rv_foot_solo", false);
        rick.m_20088_().m_135381_(MortyCompanion.LINE, "");
        PlayerVoices.event(player, "trip_accept");
        phase(rick, "opening");

        CompoundTag playerData = player.getPersistentData();
        playerData.m_128379_("rv_foot_active", true);
        // The copy is taken before the keys below are overwritten, so the player's own travel
        // settings can be put back once TravelSystem.open has used the temporary ones.
        CompoundTag saved = playerData.m_6426_();
        playerData.m_128359_("rv_mode", "surface");
        playerData.m_128359_("rv_dest_dim", dim);
        playerData.m_128347_("rv_dest_x", 520);
        playerData.m_128347_("rv_dest_y", 100);
        playerData.m_128347_("rv_dest_z", 520);
        playerData.m_128405_("rv_portal_seconds", 180);
        playerData.m_128356_("rv_open_after", 0L);
        TravelSystem.open(player, rick);
        // Restore the player's own travel settings after the portal has been opened
        for (String key : new String[]{"rv_mode", "rv_dest_dim", "rv_dest_x", "rv_dest_y", "rv_dest_z", "rv_portal_seconds"})
            if (saved.m_128441_(key)) playerData.m_128365_(key, saved.m_128423_(key).m_6426_()); else playerData.m_128473_(key);
        // Finds the portal just opened: one owned by this player, aimed at the requested dimension
        // and not closing, within 40 blocks of the player. If none is found, the journey ends with
        // the trip_blocked line.
        TravelPortal gate = player.m_284548_().m_45976_(TravelPortal.class,
                        player.m_20191_().m_82400_(40.0)).stream()
                .filter(g -> player.m_20148_().equals(g.owner) && dim.equals(g.targetDim) && !g.isClosing())
                .findFirst().orElse(null);
        if (gate == null) { stop(rick, player, "trip_blocked"); return; }
        rick.getPersistentData().m_128362_("rv_foot_gate", gate.m_20148_());
        Gallevo.CHANNEL.send(PacketDistributor.ALL.noArg(), new Gallevo.AnimationPacket(rick.m_20148_(), 1));
    }

    /**
     * Ends the journey in place, putting the blaster back in Rick's hand and returning him to lead
     * mode. An empty line keeps Rick silent, which update uses when another line has already been
     * spoken or when exploring takes over.
     */
    static void stop(RickCompanion rick, ServerPlayer player, String line) {
        rick.getPersistentData().m_128473_("rv_foot_state");
        player.getPersistentData().m_128473_("rv_foot_active");
        rick.m_20088_().m_135381_(MortyCompanion.AIM, false);
        rick.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Gallevo.BLASTER.get()));
        rick.mode("lead");
        if (!line.isEmpty()) rick.sayEvent(line, 2);
    }

    /**
     * If Rick is in another level, he is first brought back to a free spot searched within 8
     * blocks of a point 2 blocks along +x from the player. The entity returned by the move
     * replaces the old reference before stop runs on it.
     */
    public static void cancel(ServerPlayer player) {
        if (MortyCompanion.find(player) instanceof RickCompanion rick) {
            if (rick.m_9236_() != player.m_9236_()) {
                Vec3 safe = TravelSystem.nearby(player.m_284548_(),
                        player.m_20182_().m_82520_(2, 0, 0), false, 8);
                if (safe != null && TravelSystem.move(rick, player.m_284548_(), safe) instanceof RickCompanion moved)
                    rick = moved;
            }
            stop(rick, player, "trip_cancel");
        }
        // Cleared here too, so the flag is also removed when no Rick is found.
        player.getPersistentData().m_128473_("rv_foot_active");
        Gallevo.closeOwnedPortals(player.m_284548_(), player.m_20148_());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // The matching Ricks are gathered first, so that the stop, cancel or transit calls made
        // during update do not run inside a level's entity loop.
        List<RickCompanion> rickList = new ArrayList<>();
        for (ServerLevel level : server.m_129785_())
            for (Entity entity : level.m_8583_())
                if (entity instanceof RickCompanion rick && active(rick)) rickList.add(rick);
        for (RickCompanion r : rickList) {
            if (r.m_213877_() || r.owner == null) continue;
            ServerPlayer player = server.m_6846_().m_11259_(r.owner);
            if (player == null) continue;
            // A dead Rick only loses the state flags; it gets no item swap and no line.
            if (!r.m_6084_()) {
                r.getPersistentData().m_128473_("rv_foot_state");
                player.getPersistentData().m_128473_("rv_foot_active");
                continue;
            }
            if (!SoloCompanions.allowed(player) || !player.m_6084_()
                    || !player.getPersistentData().m_128461_("rv_role").equals("morty")) {
                stop(r, player, "trip_cancel");
                continue;
            }
            update(r, player);
        }
    }

    static void update(RickCompanion rick, ServerPlayer player) {
        CompoundTag data = rick.getPersistentData();
        String state = data.m_128461_("rv_foot_state"), dest = data.m_128461_("rv_foot_dest");
        long elapsed = rick.m_9236_().m_46467_() - data.m_128454_("rv_foot_time");
        // Rick has arrived. In solo mode, exploring takes over. If the player is there too, Rick
        // names the world; for example, dimension "minecraft:the_nether" gives the event key
        // "world_minecraft_the_nether". Otherwise the state is set to waiting once, and after 1200
        // ticks of waiting the trip is cancelled.
        if (rick.m_9236_().m_46472_().m_135782_().toString().equals(dest)) {
            if (data.m_128471_("rv_foot_solo")) {
                stop(rick, player, "");
                RickExplorer.start(rick, player);
            } else if (player.m_9236_() == rick.m_9236_()) {
                rick.sayEvent("world_" + dest.replace(':', '_'), 2);
                MrPoopyCompanion.followThrough(player, player.m_284548_(), player.m_20182_());
                stop(rick, player, "");
            } else if (!state.equals("waiting")) {
                phase(rick, "waiting");
                player.m_5661_(Component.m_237113_("Рик уже у выхода. Иди через открытый портал."), false);
            } else if (elapsed > 1200L) cancel(player);
            return;
        }
        // The player crossed first, so Rick is moved to a free spot next to the player in the
        // destination.
        if (player.m_9236_() != rick.m_9236_() && player.m_9236_().m_46472_().m_135782_().toString().equals(dest)) {
            Vec3 safe = TravelSystem.nearby(player.m_284548_(), player.m_20182_().m_82520_(2, 0, 0), false, 8);
            if (safe != null) TravelSystem.transit(rick, player.m_284548_(), safe);
            return;
        }
        Entity gate = data.m_128403_("rv_foot_gate") ? ((ServerLevel) rick.m_9236_()).m_8791_(data.m_128342_("rv_foot_gate")) : null;
        if (!(gate instanceof TravelPortal portal) || portal.isClosing()) {
            stop(rick, player, "trip_blocked");
            return;
        }
        // The opening stage lasts at least 22 ticks and also waits until the player's own voice
        // line has ended.
        if (state.equals("opening") && elapsed >= 22L
                && player.m_9236_().m_46467_() >= player.getPersistentData().m_128454_("rv_self_voice_until")) {
            rick.sayEvent("trip_ready", 2); phase(rick, "ready");
        } else if (state.equals("ready") && rick.m_9236_().m_46467_() > data.m_128454_("rv_foot_speech_until")) {
            rick.sayEvent("trip_enter", 2); phase(rick, "enter_speech");
        } else if (state.equals("enter_speech") && rick.m_9236_().m_46467_() > data.m_128454_("rv_foot_speech_until")) {
            phase(rick, "walking");
        } else if (state.equals("walking")) {
            rick.m_20088_().m_135381_(MortyCompanion.AIM, false);
            // A new path to the portal is requested every 10 ticks. If Rick has not left the level
            // 240 ticks after walking began, the trip ends as blocked.
            if (elapsed % 10L == 0L) rick.m_21573_().m_26519_(portal.m_20185_(), portal.m_20186_(), portal.m_20189_(), 1.0);
            if (elapsed > 240L) stop(rick, player, "trip_blocked");
        }
    }
}
