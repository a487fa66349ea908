/*
 * Shrinks living entities to 35% of their size for a limited time and restores them, triggered by
 * the gun item defined here. All state lives in the entity's persistent data under four keys: the
 * flag, the expiry tick, and the width and height recorded at shrink time. set writes that state.
 * The LOWEST-priority size listener reads the flag to scale the box and eye height, and sync sends
 * a Size packet to the entity and its trackers. A living tick listener restores size after expiry
 * and retries while there is no room. Other listeners block mounting while shrunk, resend state on
 * login, respawn, dimension change and tracking, and carry the keys across non-death clones.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class Shrinking {

    /**
     * Applied to both box and eye height in size(); for example, a 0.6 by 1.8 box becomes 0.21 by
     * 0.63.
     */
    public static final float SCALE = 0.35F;

    /**
     * The four keys are copied as a group in clone, so any new size key must be added to that list
     * too.
     */
    static final String KEY = "rv_small";
    static final String UNTIL = "rv_small_until";
    static final String WIDTH = "rv_small_width";
    static final String HEIGHT = "rv_small_height";

    private Shrinking() {
    }

    public static boolean active(Entity entity) {
        return entity.getPersistentData().m_128471_(KEY);
    }

    /**
     * Snapshot sent to clients: numeric id, UUID, flag, the stored full-size width and height, and
     * the expiry tick.
     */
    static WorkshopNetwork.Size state(Entity entity) {
        CompoundTag data = entity.getPersistentData();

        return new WorkshopNetwork.Size(
                entity.m_19879_(), entity.m_20148_(), active(entity),
                data.m_128457_(WIDTH), data.m_128457_(HEIGHT),
                data.m_128454_(UNTIL));
    }

    static void sync(Entity entity) {
        // Client-side entities are skipped, and so are server players whose f_8906_ is still null;
        // fire and track guard their own sends with the same null check.
        if (!(entity.m_9236_() instanceof ServerLevel)
                || entity instanceof ServerPlayer player && player.f_8906_ == null) {
            return;
        }

        Gallevo.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                state(entity));
    }

    // Whether the entity's full-size box would have room at its current position.
    static boolean fits(Entity entity) {
        // Players are measured in STANDING pose so that crouching cannot make a space look big
        // enough. Width and height are floored at 0.1, and a width of 0.6 gives a box from x-0.3
        // to x+0.3 that rises the full height from the feet.
        EntityDimensions normal = entity.m_6972_(
                entity instanceof Player ? Pose.STANDING : entity.m_20089_());
        double half = Math.max(0.1D, normal.f_20377_) / 2.0D;

        double height = Math.max(0.1D, normal.f_20378_);

        return entity.m_9236_().m_45756_(entity, new AABB(
                entity.m_20185_() - half, entity.m_20186_(), entity.m_20189_() - half,
                entity.m_20185_() + half, entity.m_20186_() + height, entity.m_20189_() + half));
    }

    /**
     * Returns true only when the state actually changed. It asks for nothing if the state is
     * already the requested one. Shrinking is refused for players in PickleSystem or missing a
     * body, and when m_20159_ or m_5803_ holds. Growing is refused when fits fails.
     */
    static boolean set(LivingEntity living, boolean shrink) {
        if (shrink == active(living)) {
            return false;
        }

        if (shrink && (living instanceof Player player
                && (PickleSystem.active(player) || BodySystem.missing(player))
                || living.m_20159_() || living.m_5803_())) {
            return false;
        }

        if (!shrink && !fits(living)) {
            return false;
        }

        CompoundTag data = living.getPersistentData();

        if (shrink) {
            // The size is read before KEY is set, so it is the unscaled size, because size()
            // scales only while the flag is true.
            EntityDimensions old = living.m_6972_(
                    living instanceof Player ? Pose.STANDING : living.m_20089_());
            data.m_128350_(WIDTH, old.f_20377_);
            data.m_128350_(HEIGHT, old.f_20378_);
            // Shrinking lasts one minute of overworld time.
            data.m_128356_(UNTIL, ((ServerLevel) living.m_9236_()).m_7654_()
                    .m_129783_().m_46467_() + 20L * 60L);
        }

        // The flag must be written before m_6210_ so the recomputed dimensions see the new state,
        // and sync comes last so the packet carries it.
        data.m_128379_(KEY, shrink);
        living.m_6210_();
        sync(living);

        return true;
    }

    static boolean allowedTarget(Entity entity) {
        // Players fail the Mob check, which is why fire lets a target equal to the shooter skip
        // this test. Mobs with m_21233_ above 80, the mod's own NPC types and the two bosses are
        // excluded.
        return entity instanceof Mob mob
                && mob.m_21233_() <= 80.0F
                && !(entity instanceof Meeseeks)
                && !(entity instanceof MortyCompanion)
                && !(entity instanceof CitadelBroker)
                && !(entity instanceof StoryActor)
                && !(entity instanceof EnderDragon)
                && !(entity instanceof WitherBoss);
    }

    static boolean fire(ServerPlayer shooter, LivingEntity target) {
        if (!shooter.m_6084_() || shooter.m_5833_() || Expeditions.busy(shooter)
                || shooter.m_20159_()) {
            return false;
        }

        // A target other than the shooter must pass allowedTarget, be in the same level, be within
        // 256 by m_20280_ and pass m_142582_.
        if (target != shooter && !(allowedTarget(target)
                && target.m_9236_() == shooter.m_9236_()
                && target.m_20280_(shooter) <= 256.0D
                && shooter.m_142582_(target))) {
            return false;
        }

        // The direction follows the target's current state: an unshrunk target is shrunk, a shrunk
        // one is restored.
        boolean shrink = !active(target);

        // The item cost applies only to shrinking by a shooter for whom m_7500_ is false.
        if (shrink && !shooter.m_7500_()
                && Expeditions.count(shooter, Items.f_151049_) < 1) {
            Expeditions.message(shooter,
                    "Для уменьшения нужен 1 осколок аметиста. Возврат размера бесплатный.");

            return false;
        }

        if (!set(target, shrink)) {
            Expeditions.message(shooter,
                    "Нельзя изменить размер: транспорт, другая форма или недостаточно места для роста.");

            return false;
        }

        // The item is taken only after set succeeds, so a refused change costs nothing.
        if (shrink && !shooter.m_7500_()) {
            Expeditions.consume(shooter, Items.f_151049_, 1);
        }

        // The 20-tick cooldown is applied only on success, because every failure returns earlier,
        // so the player can retry at once.
        shooter.m_36335_().m_41524_(Workshop.SHRINKER.get(), 20);

        if (shooter.f_8906_ != null) {
            Gallevo.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> shooter),
                    new Gallevo.AnimationPacket(shooter.m_20148_(), 0));
        }

        Vec3 from = shooter.m_146892_();
        // A shot at oneself draws the beam to a point 2 blocks along the look vector. Otherwise it
        // ends at m_82399_ of the target's box.
        Vec3 to = target == shooter
                ? from.m_82549_(shooter.m_20154_().m_82490_(2.0D))
                : target.m_20191_().m_82399_();

        // About five particles per unit of distance, with at least 2 steps: 3 blocks gives 15
        // steps and 16 particles, because the loop includes both ends.
        int steps = Math.max(2, (int) (from.m_82554_(to) * 5.0D));

        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_165921_(to, i / (double) steps);

            shooter.m_284548_().m_8767_(ParticleTypes.f_175830_,
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.012D, 0.012D, 0.012D, 0.0D);
        }

        shooter.m_284548_().m_5594_(null, target.m_20183_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.8F,
                shrink ? 1.7F : 0.7F);

        Expeditions.message(shooter, shrink
                ? "Уменьшение на 60 секунд. Shift + ПКМ — изменить свой размер."
                : "Обычный размер восстановлен.");

        return true;
    }

    public static class Gun extends Gallevo.FancyWeapon {

        Gun() {
            super(new Item.Properties().m_41487_(1));
        }

        /**
         * Acts only on the server and only while the gun is off cooldown. With m_6144_ the player
         * targets themselves. Otherwise a 16-block ray is cut short at the first collider block,
         * so mobs behind walls are missed. Entities are then searched in the swept box grown by 1,
         * keeping only live entities that pass allowedTarget.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);

            if (player instanceof ServerPlayer shooter
                    && !shooter.m_36335_().m_41519_(this)) {
                if (shooter.m_6144_()) {
                    fire(shooter, shooter);
                } else {
                    Vec3 from = shooter.m_146892_();
                    Vec3 to = from.m_82549_(shooter.m_20154_().m_82490_(16.0D));
                    BlockHitResult block = level.m_45547_(new ClipContext(from, to,
                            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, shooter));

                    if (block.m_6662_() != HitResult.Type.MISS) {
                        to = block.m_82450_();
                    }

                    EntityHitResult hit = ProjectileUtil.m_37287_(shooter, from, to,
                            shooter.m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0D),
                            candidate -> candidate.m_6084_() && allowedTarget(candidate),
                            from.m_82557_(to));

                    if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
                        fire(shooter, living);
                    } else {
                        Expeditions.message(shooter,
                                "Наведи на обычное существо. Shift + ПКМ — уменьшить себя.");
                    }
                }
            }

            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
            tooltip.add(Component.m_237115_("tooltip.gallevo.shrink_gun"));
        }
    }

    /**
     * Runs at LOWEST priority so it scales the size that other listeners have already settled on,
     * not an earlier value.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void size(EntityEvent.Size event) {
        if (active(event.getEntity())) {
            event.setNewSize(event.getNewSize().m_20388_(SCALE), false);
            event.setNewEyeHeight(event.getNewEyeHeight() * SCALE);
        }
    }

    /**
     * Checks run only on the server, only for shrunk entities, and only every 10th tick. set is
     * reached only once the game time has passed UNTIL. If growing fails for lack of room, players
     * get a reminder when the tick count is also a multiple of 200. Other entities retry silently
     * every 10 ticks.
     */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();

        if (!(living.m_9236_() instanceof ServerLevel level)
                || !active(living) || living.f_19797_ % 10 != 0) {
            return;
        }

        if (level.m_7654_().m_129783_().m_46467_()
                >= living.getPersistentData().m_128454_(UNTIL)
                && !set(living, false)
                && living instanceof ServerPlayer player
                && living.f_19797_ % 200 == 0) {
            Expeditions.message(player,
                    "Для возврата размера выйди из тесного места. Предметы не потеряны.");
        }
    }

    @SubscribeEvent
    public static void mount(EntityMountEvent event) {
        if (event.isMounting() && active(event.getEntityMounting())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // After a dimension change the size is recomputed from the stored flag and resent.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_6210_();
            sync(player);
        }
    }

    @SubscribeEvent
    public static void track(PlayerEvent.StartTracking event) {
        // Sends only to the new viewer and only for shrunk entities, since unshrunk ones need no
        // packet.
        if (event.getEntity() instanceof ServerPlayer viewer
                && event.getTarget() instanceof LivingEntity living
                && active(living) && viewer.f_8906_ != null) {
            Gallevo.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> viewer), state(living));
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // On login the stored flag is applied to the dimensions again and sent to the player and
        // trackers.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_6210_();
            sync(player);
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn does the same. After a death clone the keys are absent, so this resends the
        // restored full size.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.m_6210_();
            sync(player);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // rv_workshop is copied on every clone, deaths included. The size keys are copied only as
        // the existing comment states.
        CompoundTag old = event.getOriginal().getPersistentData();
        CompoundTag current = event.getEntity().getPersistentData();

        if (old.m_128441_("rv_workshop")) {
            current.m_128365_("rv_workshop", old.m_128469_("rv_workshop").m_6426_());
        }

        // The size state survives only non-death clones.
        if (!event.isWasDeath()) {
            for (String key : List.of(KEY, UNTIL, WIDTH, HEIGHT)) {
                if (old.m_128441_(key)) {
                    current.m_128365_(key, old.m_128423_(key).m_6426_());
                }
            }
        }
    }
}
