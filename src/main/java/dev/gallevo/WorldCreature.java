/*
 * Hostile GeckoLib-animated mob shared by three entity types that differ only by type checks. The
 * ray floats without gravity and steers through its velocity, the watcher auto-targets only
 * sprinting players, and each type picks its own assets. A synced ACTION integer carries the
 * server's spawn and attack state to the client, where animation() combines it with death and
 * movement to choose one of five clips. The server tick runs in a fixed order: owner binding
 * check, spawn freeze, target cleanup, attack swing timer, then approach. Saving marks the
 * creature as already spawned, so a reload skips the spawn clip.
 */
package dev.gallevo;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WorldCreature extends Monster implements GeoEntity {
    /**
     * Synced action code: 1 while spawning, 2 during a swing and 0 otherwise. The client reads it
     * in the animation controller.
     */
    static final EntityDataAccessor<Integer> ACTION =
            SynchedEntityData.m_135353_(WorldCreature.class, EntityDataSerializers.f_135028_);

    static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    static final RawAnimation ATTACK = RawAnimation.begin().thenPlayAndHold("attack");
    static final RawAnimation SPAWN = RawAnimation.begin().thenPlayAndHold("spawn");
    static final RawAnimation DEATH = RawAnimation.begin().thenPlayAndHold("death");

    final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Spawn freeze countdown, 20 ticks for a new entity. It is zeroed on load when the saved flag
     * is present.
     */
    int spawnTicks = 20;
    /**
     * Remaining ticks of the current swing, counted down from 18. Damage lands when it reaches 6.
     */
    int attackTicks;
    /**
     * Ticks until the next swing may start. It also counts up while an owner-bound creature has
     * lost its owner, and removal happens past 200.
     */
    int cooldown;

    public WorldCreature(EntityType<? extends WorldCreature> type, Level level) {
        super(type, level);
        f_21364_ = 12;
        // Only the ray type loses gravity; its tick replaces gravity with scaled velocity
        // steering.
        m_20242_(ray());
    }

    public boolean ray() {
        return m_6095_() == WorldsExpansion.RAY.get();
    }

    public boolean watcher() {
        return m_6095_() == WorldsExpansion.WATCHER.get();
    }

    public String modelId() {
        // Key the renderer uses for the model, texture and animation paths. Any type that is
        // neither ray nor watcher gets the lab_aberration assets.
        return ray() ? "amber_ray" : watcher() ? "glass_watcher" : "lab_aberration";
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts at 1 so a new entity shows the spawn clip before the first server tick sets it.
        f_19804_.m_135372_(ACTION, 1);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first: floating beats strolling at 0.7 speed, and strolling beats
        // looking at players within 10 blocks.
        f_21345_.m_25352_(1, new FloatGoal(this));
        f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.7));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // The target filter skips creative and spectator players and makes the watcher ignore
        // anyone who is not sprinting. It also turns off auto-targeting for owner-bound creatures,
        // whose target is set in the tick instead.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                candidate -> candidate instanceof Player player
                        && !player.m_7500_() && !player.m_5833_()
                        && (!watcher() || candidate.m_20142_())
                        && !getPersistentData().m_128403_("field_owner")));
    }

    /** 0 — покой, 1 — появление, 2 — атака, 3 — ходьба, 4 — смерть. */
    static int animation(boolean dead, int action, boolean moving) {
        // Death overrides everything, then the spawn and attack codes, then movement. For example,
        // action 0 while moving gives 3 (walk), and action 2 while moving still gives 2.
        return dead ? 4 : action == 1 ? 1 : action == 2 ? 2 : moving ? 3 : 0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends clips over 3 ticks and re-picks the clip from the synced code each time the
        // predicate runs.
        controllers.add(new AnimationController<>(this, "body", 3, state -> {
            var animation = switch (animation(m_21224_(), f_19804_.m_135370_(ACTION), state.isMoving())) {
                case 1 -> SPAWN;
                case 2 -> ATTACK;
                case 3 -> WALK;
                case 4 -> DEATH;
                default -> IDLE;
            };
            return state.setAndContinue(animation);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server for a living creature; the client sees the
        // results only through ACTION.
        if (m_9236_().f_46443_ || !m_6084_()) return;
        var persistent = getPersistentData();
        // Существо привязано к игроку-владельцу: без него замирает и со временем исчезает
        if (persistent.m_128403_("field_owner")) {
            var server = ((ServerLevel) m_9236_()).m_7654_();
            var owner = server.m_6846_().m_11259_(persistent.m_128342_("field_owner"));
            // The owner is lost when offline, in another level, dead, or more than 64 blocks away
            // (squared distance 4096). The creature then drops its target, stops, keeps 60% of its
            // velocity each tick, and is removed after more than 200 such ticks.
            if (owner == null || owner.m_9236_() != m_9236_() || !owner.m_6084_()
                    || owner.m_20280_(this) > 64.0 * 64.0) {
                m_6710_(null);
                m_21573_().m_26573_();
                m_20256_(m_20184_().m_82490_(0.6));
                if (++cooldown > 200) m_146870_();
                return;
            }
            // The owner's quest state 0 must name this exact creature as an unfinished boss. Any
            // other UUID, or a finished boss, removes it at once, so only the recorded boss
            // survives.
            var state = WorldsExpansion.quest(owner, 0);
            if (!state.m_128403_("boss") || !state.m_128342_("boss").equals(m_20148_())
                    || state.m_128471_("boss_done")) {
                m_146870_();
                return;
            }
            // Otherwise the owner is forced as the target every tick, except while in creative or
            // spectator mode.
            if (owner.m_7500_() || owner.m_5833_()) m_6710_(null);
            else m_6710_(owner);
        }
        // Nothing else runs during the spawn freeze. ACTION stays 1 until the last tick, when it
        // drops to 0.
        if (spawnTicks > 0) {
            spawnTicks--;
            m_21573_().m_26573_();
            f_19804_.m_135381_(ACTION, spawnTicks > 0 ? 1 : 0);
            return;
        }
        if (cooldown > 0) cooldown--;
        var target = m_5448_();
        // Drops a target that died or switched to creative or spectator, so neither the swing nor
        // the chase continues on it.
        if (target != null && (!target.m_6084_()
                || target instanceof Player player && (player.m_7500_() || player.m_5833_()))) {
            target = null;
            m_6710_(null);
        }
        // During a swing the creature stands still for 18 ticks. On tick 6 it hits only if the
        // target is visible and within 3 blocks (squared 9), a little beyond the 2.5-block start
        // range, so a target that steps back slightly is still hit.
        if (attackTicks > 0) {
            attackTicks--;
            f_19804_.m_135381_(ACTION, 2);
            m_21573_().m_26573_();
            if (attackTicks == 6 && target != null && m_142582_(target)
                    && m_20280_(target) < 9.0) m_7327_(target);
            // When the swing ends, ACTION returns to idle and a 32-tick cooldown begins.
            if (attackTicks == 0) {
                f_19804_.m_135381_(ACTION, 0);
                cooldown = 32;
            }
            return;
        }
        if (target != null) {
            m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
            // A swing starts within 2.5 blocks (squared 6.25), with line of sight and no cooldown,
            // and plays a hostile sound.
            if (m_20280_(target) < 6.25 && m_142582_(target) && cooldown == 0) {
                attackTicks = 18;
                f_19804_.m_135381_(ACTION, 2);
                m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_144243_,
                        SoundSource.HOSTILE, 0.6f, 0.6f);
            } else if (ray()) {
                // The ray flies toward a point 1 block above the target's feet. It keeps 80% of
                // its old velocity and adds 0.045 along the normalized direction, so its speed
                // settles near 0.045 / 0.2 = 0.225 blocks per tick.
                var to = target.m_20182_().m_82520_(0, 1.0, 0).m_82546_(m_20182_());
                m_20256_(m_20184_().m_82490_(0.8).m_82549_(to.m_82541_().m_82490_(0.045)));
            } else if (f_19797_ % 10 == 0) {
                // Ground variants re-path every 10 ticks at speed 1.1 rather than every tick.
                m_21573_().m_5624_(target, 1.1);
            }
        } else if (ray()) {
            // A ray with no target keeps 90% of its velocity each tick plus a small sine and
            // cosine wobble. It gets a 0.06 upward push when blocked sideways.
            m_20256_(m_20184_().m_82490_(0.9).m_82520_(
                    Math.sin(f_19797_ * 0.04) * 0.005,
                    Math.sin(f_19797_ * 0.08) * 0.004,
                    Math.cos(f_19797_ * 0.04) * 0.005));
            if (f_19862_) m_20256_(m_20184_().m_82520_(0, 0.06, 0));
        }
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        // Rays take no fall damage; the other types use the default handling.
        return !ray() && super.m_142535_(distance, damageMultiplier, source);
    }

    @Override
    public boolean m_6469_(DamageSource source, float damage) {
        // An owner-bound creature takes damage only when its owner is the causing entity, so other
        // players, mobs and sourceless damage are ignored. Unbound creatures take damage normally.
        return (!getPersistentData().m_128403_("field_owner")
                || source.m_7639_() instanceof ServerPlayer player
                && player.m_20148_().equals(getPersistentData().m_128342_("field_owner")))
                && super.m_6469_(source, damage);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written on every save, so any creature that has been saved loads without the spawn
        // freeze.
        tag.m_128379_("v17_spawned", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Loading also clears any swing in progress and sets a 20-tick cooldown, so a reloaded
        // creature cannot swing right away.
        spawnTicks = tag.m_128471_("v17_spawned") ? 0 : 20;
        attackTicks = 0;
        cooldown = 20;
        f_19804_.m_135381_(ACTION, spawnTicks > 0 ? 1 : 0);
    }
}
