/*
 * Receives a player's kit and companion button presses on the server and routes each one to gear,
 * companion or trip logic. register binds the Control record to the shared channel as a
 * client-to-server message. Control's encode and decode write and read the same two strings in the
 * same order. handle runs its checks on the server's work queue and stops at the first branch that
 * matches. Only the trip menu branch sends a reply, a Settings packet built from the player's
 * travel settings and a list of the other loaded dimensions.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class KitNetwork {
    public static void register() {
        // Message index 9 on Gallevo.CHANNEL is accepted only in the PLAY_TO_SERVER direction, so
        // a client cannot send this message in the other direction.
        Gallevo.CHANNEL.registerMessage(9, Control.class, Control::encode, Control::decode, Control::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public record Control(String action, String value) {
        static void encode(final Control msg, final FriendlyByteBuf b) {
            // The limits of 16 and 256 must match the ones decode passes, or the two fields would
            // not line up when the message is read back.
            b.m_130072_(msg.action, 16);
            b.m_130072_(msg.value, 256);
        }

        static Control decode(final FriendlyByteBuf b) {
            return new Control(b.m_130136_(16), b.m_130136_(256));
        }

        static void handle(final Control msg, final Supplier<NetworkEvent.Context> context) {
            final var ctx = context.get();
            final var player = ctx.getSender();
            ctx.enqueueWork(() -> {
                // Actions outside this fixed set are dropped before the cooldown is touched.
                // Because the branches below handle boots, the poopy_ prefix, trip_cancel,
                // trip_solo and trip_go first, only trip_menu reaches the code at the end.
                if (player == null || !player.m_6084_() || !Set.of("trip_menu", "trip_go", "trip_solo", "trip_cancel", "poopy_summon", "poopy_follow", "poopy_wait", "poopy_dismiss", "boots").contains(msg.action)) return;
                var data = player.getPersistentData();
                final var now = player.m_9236_().m_46467_();
                // Per-action cooldown of 20 ticks
                final var key = "rv_kit_after_" + msg.action;
                // The cooldown is stored in the player's persistent data with one key per action.
                // For example, a press at tick 100 stores 120, so a second press at 115 returns
                // here and a press at 120 goes through. The stamp is written before the checks
                // that follow, so a refused press still starts its cooldown.
                if (data.m_128454_(key) > now) return;
                data.m_128356_(key, now + 20L);
                if (msg.action.equals("boots")) {
                    GadgetKit.boots(player);
                    return;
                }
                // Boots skip this gate, but every other action needs SoloCompanions.allowed to
                // pass, and the player is shown a notice when it does not.
                if (!SoloCompanions.allowed(player)) {
                    player.m_5661_(Component.m_237113_("Напарники доступны в одиночной игре."), true);
                    return;
                }
                if (msg.action.startsWith("poopy_")) {
                    // substring(6) removes the six-character "poopy_" prefix, so "poopy_wait"
                    // becomes the command "wait".
                    MrPoopyCompanion.command(player, msg.action.substring(6));
                    return;
                }
                // Only players whose rv_role tag is "morty" can use the trip actions. The poopy
                // commands were already handled above and are not affected by this check.
                if (!data.m_128461_("rv_role").equals("morty")) {
                    player.m_5661_(Component.m_237113_("Путешествие с Риком доступно, когда ты играешь за Морти."), true);
                    return;
                }
                if (msg.action.equals("trip_cancel")) {
                    FootJourney.cancel(player);
                    return;
                }
                if (msg.action.equals("trip_solo")) {
                    // A value that does not parse as a resource location is ignored without any
                    // message, and the cooldown stays spent.
                    if (ResourceLocation.m_135820_(msg.value) != null) {
                        FootJourney.begin(player, msg.value);
                        // The solo flag is set on the Rick companion only if FootJourney reports
                        // it as active after begin has run.
                        if (MortyCompanion.find(player) instanceof RickCompanion rick && FootJourney.active(rick))
                            rick.getPersistentData().m_128379_("rv_foot_solo", true);
                    }
                    return;
                }
                if (msg.action.equals("trip_go")) {
                    if (ResourceLocation.m_135820_(msg.value) != null) FootJourney.begin(player, msg.value);
                    return;
                }
                // If no Rick companion is found, one is summoned first, and then the lookup is
                // repeated so the announcement can go to whatever companion now exists.
                if (!(MortyCompanion.find(player) instanceof RickCompanion)) MortyCompanion.command(player, "summon");
                final var morty = MortyCompanion.find(player);
                if (morty != null) morty.sayEvent("trip_choose", 2);
                final var settings = TravelSystem.settings(player);
                settings.m_128379_("rick_trip", true);
                final var dims = new ArrayList<String>();
                // Every loaded server level except the player's current one is added as a
                // dimension id string, which gives the menu its list of destinations.
                for (final var level : player.f_8924_.m_129785_()) {
                    if (level != player.m_9236_()) dims.add(level.m_46472_().m_135782_().toString());
                }
                Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AdventureNetwork.Settings(settings, dims));
            });
            // This is set right away, outside the queued work, so the message counts as handled
            // even if the queued checks later return early.
            ctx.setPacketHandled(true);
        }
    }
}
