/*
 * Tracks a player losing and regaining an arm, keeping the whole state in the player's persistent
 * tag under the rv_arm_* keys. A qualifying hit on a rick or morty player can call detach, which
 * spawns a DetachedArm and marks the arm missing. While it is missing, the event handlers cancel
 * attacks, clicks and mining with that hand. inject recalls the arm and starts a timer, and the
 * player tick calls attach when the timer runs out. Each change is sent to the player and to
 * everyone tracking them, and login and start-tracking send those states to newly joined or newly
 * watching players.
 */
package dev.gallevo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class BodySystem {
    /**
     * Tag keys. SIDE is 0 for the right arm and 1 for the left, and stays after attach, so it only
     * counts while MISSING is set.
     */
    static final String MISSING = "rv_arm_missing", SIDE = "rv_arm_side", ARM = "rv_arm_entity", DIM = "rv_arm_dimension", RECOVER = "rv_arm_recover";

    public static boolean missing(Player player) { return player.getPersistentData().m_128471_(MISSING); }
    public static int side(Player player) { return player.getPersistentData().m_128451_(SIDE); }
    /**
     * Maps the hand to the physical arm through the main arm setting. For a right-handed player
     * who lost side 0, MAIN_HAND maps to RIGHT, which is 0 and so unavailable; OFF_HAND maps to
     * LEFT, which is 1 and so still usable.
     */
    public static boolean unavailable(Player player, InteractionHand hand) {
        if (!missing(player)) return false;
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
        return side(player) == (arm == HumanoidArm.RIGHT ? 0 : 1);
    }
    /**
     * The status number sent is 0 for an intact arm, 1 for missing and 2 for missing while being
     * recalled.
     */
    static BodyNetwork.State state(ServerPlayer p) { return new BodyNetwork.State(p.m_20148_(), side(p), missing(p) ? (p.getPersistentData().m_128471_(RECOVER) ? 2 : 1) : 0); }
    /**
     * Sends only when that connection field is set, so a player who is not yet connected gets no
     * packet.
     */
    static void sync(ServerPlayer p) { if (p.f_8906_ != null) Gallevo.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p), state(p)); }
    static void message(ServerPlayer p, String text) { p.m_5661_(Component.m_237113_(text), true); }
    static long now(ServerPlayer p) { return p.f_8924_.m_129783_().m_46467_(); }

    /**
     * True only when the owner's stored ARM id matches this entity, so an older or replaced arm
     * entity is not treated as the owner's arm.
     */
    static boolean isCurrent(ServerPlayer owner, DetachedArm arm) {
        CompoundTag tag = owner.getPersistentData();
        return tag.m_128403_(ARM) && tag.m_128342_(ARM).equals(arm.m_20148_());
    }

    /**
     * Turns a unit x vector by the body yaw, then goes up 0.73 of the player's height and sideways
     * by 0.35 toward the given side. Side 0 uses -0.35.
     */
    public static Vec3 shoulder(Player player, int side) {
        Vec3 right = new Vec3(1, 0, 0).m_82524_(-player.f_20883_ * 0.017453292F);
        return player.m_20182_().m_82520_(0, player.m_20206_() * 0.73D, 0).m_82549_(right.m_82490_(side == 0 ? -0.35D : 0.35D));
    }

    /**
     * Returns false before any tag is written if the arm is already missing, the entity cannot be
     * created, or adding it to the level fails, so the player is never marked missing without a
     * spawned arm.
     */
    static boolean detach(ServerPlayer player, int side) {
        if (missing(player) || !player.m_6084_() || player.m_7500_() || player.m_5833_()) return false;
        CompoundTag tag = player.getPersistentData();
        DetachedArm arm = BodyRegistry.ARM.get().m_20615_(player.m_284548_());
        if (arm == null) return false;
        arm.configure(player, side);
        arm.m_146884_(shoulder(player, side));
        // Throws the arm forward at a quarter of the look vector, with a 0.18 upward boost.
        arm.m_20256_(player.m_20154_().m_82490_(0.25D).m_82520_(0, 0.18D, 0));
        if (!player.m_284548_().m_7967_(arm)) return false;
        // Also sets rv_arm_hurt_after to now plus 1200, which the hurt handler checks before
        // another detach.
        tag.m_128379_(MISSING, true); tag.m_128405_(SIDE, side); tag.m_128362_(ARM, arm.m_20148_()); tag.m_128359_(DIM, player.m_9236_().m_46472_().m_135782_().toString()); tag.m_128379_(RECOVER, false); tag.m_128356_("rv_arm_hurt_after", now(player) + 1200L);
        // The injector is given only the first time. The flag survives death through clone, so
        // later losses give no new injector.
        if (!tag.m_128471_("rv_firstaid_given")) { Expeditions.give(player, BodyRegistry.INJECTOR.get(), 1); tag.m_128379_("rv_firstaid_given", true); }
        sync(player); NewVoices.event(player, "ARM_LOST");
        message(player, "Рука отсоединена. ПКМ инъектором — вернуть её. Предметы сохранены.");
        return true;
    }

    /**
     * Returns true only after the recall has started. Every refusal posts a message or simply
     * returns false.
     */
    public static boolean inject(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        if (!missing(player)) { message(player, "Обе руки на месте. Инъектор не потрачен."); return false; }
        if (tag.m_128471_(RECOVER)) { message(player, "Рука уже возвращается."); return false; }
        if (!player.m_6084_() || StoryClientSafe.busy(player)) return false;
        DetachedArm arm = null;
        // Reuses the stored arm only if it is in the same dimension as the player, still exists as
        // a DetachedArm, and is within a distance value of 4096 from the player.
        if (tag.m_128403_(ARM) && tag.m_128461_(DIM).equals(player.m_9236_().m_46472_().m_135782_().toString()) && player.m_284548_().m_8791_(tag.m_128342_(ARM)) instanceof DetachedArm found && found.m_20280_(player) <= 4096D) arm = found;
        // If no usable arm is found, a new one spawns 3 units ahead at 0.8 height, and its id and
        // dimension replace the stored ones.
        if (arm == null) {
            arm = BodyRegistry.ARM.get().m_20615_(player.m_284548_());
            if (arm == null) return false;
            arm.configure(player, side(player));
            arm.m_146884_(player.m_20182_().m_82549_(player.m_20154_().m_82490_(3D)).m_82520_(0, 0.8D, 0));
            if (!player.m_284548_().m_7967_(arm)) return false;
            tag.m_128362_(ARM, arm.m_20148_()); tag.m_128359_(DIM, player.m_9236_().m_46472_().m_135782_().toString());
        }
        // tick calls attach once now reaches rv_arm_recover_until, 100 after this call.
        arm.recall(); tag.m_128379_(RECOVER, true); tag.m_128356_("rv_arm_recover_until", now(player) + 100L);
        sync(player); NewVoices.event(player, "ARM_RECALL"); return true;
    }

    static void attach(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        // Clears the missing and recovering flags and removes the arm id and dimension. It resets
        // the same 1200 cooldown that detach sets, so a detach cannot follow right after
        // reattaching.
        tag.m_128379_(MISSING, false); tag.m_128379_(RECOVER, false); tag.m_128473_(ARM); tag.m_128473_(DIM); tag.m_128356_("rv_arm_hurt_after", now(player) + 1200L);
        sync(player); NewVoices.event(player, "ARM_ATTACHED");
    }

    /**
     * Runs at lowest priority so it sees the final damage amount. It skips a hit whose amount is
     * at least the player's current health.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hurt(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !UpgradeConfig.LIMBS.get() || !event.getSource().m_269533_(DamageTypeTags.f_268524_) || event.getAmount() < UpgradeConfig.MIN_DAMAGE.get() || event.getAmount() >= player.m_21223_() || missing(player) || PickleSystem.active(player) || now(player) < player.getPersistentData().m_128454_("rv_arm_hurt_after") || StoryClientSafe.busy(player)) return;
        String role = player.getPersistentData().m_128461_("rv_role");
        if (!role.equals("rick") && !role.equals("morty")) return;
        // Rolls the configured chance and takes off the main arm: side 0 for a right-handed
        // player, 1 for a left-handed one.
        if (player.m_217043_().m_188500_() < UpgradeConfig.CHANCE.get()) detach(player, player.m_5737_() == HumanoidArm.RIGHT ? 0 : 1);
    }
    @SubscribeEvent public static void attack(AttackEntityEvent event) { if (unavailable(event.getEntity(), InteractionHand.MAIN_HAND)) { event.setCanceled(true); if (event.getEntity() instanceof ServerPlayer player) message(player, "Сначала верни руку инъектором."); } }
    /**
     * The injector stays usable in the missing hand so the player can still recall the arm.
     */
    @SubscribeEvent public static void item(PlayerInteractEvent.RightClickItem event) { if (unavailable(event.getEntity(), event.getHand()) && !event.getItemStack().m_150930_(BodyRegistry.INJECTOR.get())) event.setCanceled(true); }
    @SubscribeEvent public static void block(PlayerInteractEvent.RightClickBlock event) { if (unavailable(event.getEntity(), event.getHand()) && !event.getItemStack().m_150930_(BodyRegistry.INJECTOR.get())) event.setCanceled(true); }
    @SubscribeEvent public static void mining(PlayerInteractEvent.LeftClickBlock event) { if (unavailable(event.getEntity(), InteractionHand.MAIN_HAND)) event.setCanceled(true); }
    /**
     * rv_firstaid_given is always carried over. The arm keys are copied only when the clone is not
     * caused by death, so dying leaves a new player with both arms.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData(), tag = event.getEntity().getPersistentData();
        tag.m_128379_("rv_firstaid_given", old.m_128471_("rv_firstaid_given"));
        if (!event.isWasDeath()) for (String key : new String[]{MISSING, SIDE, ARM, DIM, RECOVER, "rv_arm_recover_until", "rv_arm_hurt_after"}) if (old.m_128441_(key)) tag.m_128365_(key, old.m_128423_(key).m_6426_());
    }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!UpgradeConfig.LIMBS.get() && missing(player)) attach(player);
        // Sends this player the state of every online player, including their own. The connection
        // check runs on each pass.
        for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) if (player.f_8906_ != null) Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), state(other));
        sync(player);
    }
    @SubscribeEvent public static void respawn(PlayerEvent.PlayerRespawnEvent event) { if (event.getEntity() instanceof ServerPlayer player) sync(player); }
    @SubscribeEvent public static void track(PlayerEvent.StartTracking event) { if (event.getEntity() instanceof ServerPlayer player && event.getTarget() instanceof ServerPlayer other && player.f_8906_ != null) Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), state(other)); }
    /**
     * Attaches when the limbs option is off, or when a recall is running and its end time is
     * reached.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !missing(player)) return; CompoundTag tag = player.getPersistentData(); if (!UpgradeConfig.LIMBS.get() || tag.m_128471_(RECOVER) && now(player) >= tag.m_128454_("rv_arm_recover_until")) attach(player); }
    /**
     * Counts a player as busy when they own the current story session or when m_5833_ returns
     * true.
     */
    static class StoryClientSafe { static boolean busy(ServerPlayer player) { return StoryDirector.session != null && player.m_20148_().equals(StoryDirector.session.owner) || player.m_5833_(); } }
}
