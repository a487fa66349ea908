/*
 * Records, for each player, which habitat beast species they have met, how many distinct beasts of
 * each species they have seen and how many they have killed. All of this lives in one compound
 * under KEY in the player's persistent data. A player tick scans nearby beasts every 20 ticks and
 * feeds observe and discover, and the death event adds kills. clone carries the compound over to
 * the new player entity. Two commands send a snapshot of the data through AdditionNetwork, behind
 * a short cooldown.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class HabitatBestiary {
    /**
     * Name of the per-player compound that holds the seen bitmask, count0..2, kills0..2 and the
     * recent UUID list.
     */
    static final String KEY = "rv_habitat_v21";

    /**
     * Bit k of seen marks species k as met; masking with 7 keeps only the three species bits.
     */
    static int mask(ServerPlayer player) {
        return player.getPersistentData().m_128469_(KEY).m_128451_("seen") & 7;
    }

    /**
     * Stored negative counts are reported as 0.
     */
    static int[] counts(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData().m_128469_(KEY);
        return new int[] { Math.max(0, tag.m_128451_("count0")),
                Math.max(0, tag.m_128451_("count1")), Math.max(0, tag.m_128451_("count2")) };
    }

    /**
     * Counts each distinct habitat beast the player can see, per species. The
     * UUIDs of the last 64 counted beasts are remembered so the same mob is not
     * counted twice, and the counters saturate at 1,000,000.
     */
    static void observe(ServerPlayer player, HabitatBeast beast) {
        // Same gate as discover: a living non-spectator player, a live beast in the same level,
        // within 20 blocks (squared 400) and in sight.
        if (!player.m_6084_() || player.m_5833_() || !beast.m_6084_()
                || beast.m_9236_() != player.m_9236_()
                || player.m_20280_(beast) > 400 || !player.m_142582_(beast)) return;
        CompoundTag tag = player.getPersistentData().m_128469_(KEY);
        // 8 = string tag type
        ListTag recent = tag.m_128437_("recent", 8);
        String id = beast.m_20148_().toString();
        // A beast already in the list ends the call without counting. Otherwise, at 64 entries the
        // oldest is dropped, so a beast evicted from this window can be counted again later.
        for (int i = 0; i < recent.size(); i++) if (recent.m_128778_(i).equals(id)) return;
        if (recent.size() >= 64) recent.remove(0);
        recent.add(StringTag.m_129297_(id));
        tag.m_128365_("recent", recent);
        String key = "count" + beast.species();
        // Clamped increment: a negative stored value restarts from 0, and the count stops at
        // 1,000,000.
        tag.m_128405_(key, Math.min(1_000_000, Math.max(0, tag.m_128451_(key)) + 1));
        // Written back because the compound read above may be a new one that is not yet attached
        // to the player data.
        player.getPersistentData().m_128365_(KEY, tag);
    }

    @SubscribeEvent
    public static void killed(LivingDeathEvent event) {
        // Kills are credited only when the damage source's entity is a server player.
        if (!(event.getEntity() instanceof HabitatBeast beast)
                || !(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        CompoundTag tag = player.getPersistentData().m_128469_(KEY);
        String key = "kills" + beast.species();
        tag.m_128405_(key, Math.min(1_000_000, Math.max(0, tag.m_128451_(key)) + 1));
        player.getPersistentData().m_128365_(KEY, tag);
    }

    static boolean discover(ServerPlayer player, HabitatBeast beast) {
        if (!player.m_6084_() || player.m_5833_() || beast.m_9236_() != player.m_9236_()
                || !beast.m_6084_() || player.m_20280_(beast) > 400 || !player.m_142582_(beast))
            return false;
        // Returns false once this species bit is set, so the notice and companion reaction happen
        // only on the first sighting of each species per player.
        int bit = 1 << beast.species(), before = mask(player);
        if ((before & bit) != 0) return false;
        CompoundTag tag = player.getPersistentData().m_128469_(KEY);
        tag.m_128405_("seen", before | bit);
        player.getPersistentData().m_128365_(KEY, tag);
        player.m_213846_(Component.m_237113_("Бестиарий: новая встреча. /rvbestiary — модель и поведение."));
        // Only the first nearby companion owned by the player comments.
        for (MortyCompanion pet : player.m_284548_().m_6443_(MortyCompanion.class,
                player.m_20191_().m_82400_(16), p -> player.m_20148_().equals(p.owner))) {
            String line = switch (beast.species()) {
                case 0 -> pet.isRick()
                        ? "Панцирь раскрывается после рывка. Обойди сзади, Морти."
                        : "Рик, он перед рывком пригибается! Я лучше отойду.";
                case 1 -> pet.isRick()
                        ? "Смотри на песок. После всплытия будет короткий замах."
                        : "Песок шевелится. Давай не стоять прямо перед ним!";
                default -> pet.isRick()
                        ? "Удар медленный, но ткань токсична. Не лезь под руку."
                        : "У него лишняя рука! Я не хочу проверять, какая бьёт.";
            };
            // Speaks under key habitat_<species> with the value 3. A companion that is not Rick
            // also retreats from the beast's position.
            pet.say("habitat_" + beast.species(), line, 3);
            if (!pet.isRick()) pet.retreatFromHabitat(beast.m_20182_());
            break;
        }
        return true;
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs at the tick end on the server, every 20 player ticks, and only for living
        // non-spectators.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % 20 != 0 || !player.m_6084_() || player.m_5833_()) return;
        int limit = 0;
        for (HabitatBeast beast : player.m_284548_().m_45976_(HabitatBeast.class,
                player.m_20191_().m_82400_(20))) {
            // Handles at most 32 beasts per scan, taken from the player's bounding box inflated by
            // 20 blocks.
            if (++limit > 32) break;
            observe(player, beast);
            discover(player, beast);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData();
        // 10 = compound tag type
        if (old.m_128425_(KEY, 10)) {
            // Works on a copy so the new player does not share the old compound, and re-masks seen
            // to the three species bits.
            CompoundTag tag = old.m_128469_(KEY).m_6426_();
            tag.m_128405_("seen", tag.m_128451_("seen") & 7);
            event.getEntity().getPersistentData().m_128365_(KEY, tag);
        }
    }

    static boolean open(ServerPlayer player) {
        if (!player.m_6084_() || player.m_5833_() || Expeditions.busy(player)) return false;
        CompoundTag tag = player.getPersistentData(); long now = player.f_8924_.m_129783_().m_46467_();
        // A game-time stamp limits opening to once per 10 ticks.
        if (tag.m_128454_("rv_bestiary_after") > now) return false;
        tag.m_128356_("rv_bestiary_after", now + 10);
        CompoundTag data = new CompoundTag();
        data.m_128405_("seen", mask(player));
        data.m_128385_("counts", counts(player));
        for (int k = 0; k < 3; k++)
            data.m_128405_("kills" + k, player.getPersistentData().m_128469_(KEY).m_128451_("kills" + k));
        // The payload carries the seen mask, the counts array and kills0..2, sent with a fixed
        // position.
        AdditionNetwork.send(player, "bestiary", BlockPos.f_121853_, data);
        return true;
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Both command names run the same open; the command returns 1 on success and 0 when
        // refused.
        for (String name : List.of("rvbestiary", "rvmodels"))
            event.getDispatcher().register(Commands.m_82127_(name)
                    .executes(c -> open(c.getSource().m_81375_()) ? 1 : 0));
    }
}
