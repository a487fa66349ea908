/*
 * Defines a hostile mob in three species, chosen by entity type, which runs an attack state
 * machine on the server and mirrors its current state to GeckoLib animations. The synced PHASE
 * value goes from SPAWN to IDLE, then through BURROW or WINDUP, STRIKE and RECOVER, and back to
 * IDLE. remaining counts the ticks left in each state, and rest gates when the next attack may
 * start. beginAttack stores a lunge direction and a victim UUID, which the STRIKE ticks use for
 * movement and for a single hit check. The body animation controller reads the same phase, unless
 * persistent data names a valid clip.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class HabitatBeast extends Monster implements GeoEntity {
    /**
     * State codes stored in PHASE; animation() maps each code to the clip of the same name.
     */
    public static final int IDLE = 0;
    public static final int SPAWN = 1;
    public static final int WINDUP = 2;
    public static final int STRIKE = 3;
    public static final int RECOVER = 4;
    public static final int BURROW = 5;

    // Attack state synced to the client so the body controller can pick the
    // matching animation; a new entity starts in SPAWN.
    static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.m_135353_(HabitatBeast.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks left in the current state. It starts at 20, so SPAWN lasts 20 ticks. enter() resets
     * it, and the tick loop decrements it and switches state when it reaches zero.
     */
    int remaining = 20;
    /**
     * Cooldown ticks before another attack may begin. It counts down each server tick, is set to
     * 30 after RECOVER and is set to 40 on load.
     */
    int rest = 40;
    /**
     * Horizontal unit vector toward the victim, captured when an attack starts. It is zero when no
     * attack runs, and rearHit then falls back to the look vector.
     */
    Vec3 direction = Vec3.f_82478_;
    /**
     * UUID of the locked target. It is looked up again on each STRIKE tick instead of holding the
     * entity.
     */
    UUID victim;
    /**
     * Set once a STRIKE has made its hit check, so one attack deals damage at most once.
     */
    boolean hit;

    public HabitatBeast(EntityType<? extends HabitatBeast> type, Level level) {
        super(type, level);
        f_21364_ = 8;
    }

    /**
     * Species index: 0 for the FROST type, 1 for DUNE and 2 for any other type. It selects
     * timings, ranges, sounds and particles throughout the class.
     */
    public int species() {
        return m_6095_() == HabitatRegistry.FROST.get() ? 0 : m_6095_() == HabitatRegistry.DUNE.get() ? 1 : 2;
    }

    public String modelId() {
        return species() == 0 ? "frost_carapace" : species() == 1 ? "dune_stalker" : "fused_mutant";
    }

    public int phase() {
        return f_19804_.m_135370_(PHASE);
    }

    /**
     * Dimension id that each species may spawn in, keyed by the same 0/1/2 index.
     */
    static String home(int kind) {
        return kind == 0 ? "gallevo:frozen_wastes"
                : kind == 1 ? "gallevo:scorched_desert" : "gallevo:cronenberg_earth";
    }

    /**
     * Natural spawns must also pass a random roll under the HABITAT_SPAWN config value. Every
     * spawn reason requires the level's dimension id to equal home(k) and the inherited Monster
     * rule to pass. With a value of 0.25, about a quarter of natural attempts go on to the other
     * checks.
     */
    public static boolean canSpawn(EntityType<HabitatBeast> type, ServerLevelAccessor level, MobSpawnType why,
            BlockPos pos, RandomSource random) {
        int k = type == HabitatRegistry.FROST.get() ? 0 : type == HabitatRegistry.DUNE.get() ? 1 : 2;
        return (why != MobSpawnType.NATURAL || random.m_188500_() < (double) UpgradeConfig.HABITAT_SPAWN.get())
                && level.m_6018_().m_46472_().m_135782_().toString().equals(home(k))
                && Monster.m_219013_(type, level, why, pos, random);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Registers PHASE with SPAWN as its starting value, so a new beast plays the spawn clip
        // first.
        f_19804_.m_135372_(PHASE, SPAWN);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take priority. Floating comes first, then strolling and looking around;
        // among the target goals, retaliation comes before seeking players.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.65));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10f));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Switches state and sets its duration. WINDUP lengths are scaled by the WARNING_TIME config,
     * and every result is clamped to 1..300 ticks; for example, 24 ticks at a factor of 1.5 gives
     * 36. Entering WINDUP on the server also plays a warning sound whose pitch depends on species.
     */
    void enter(int state, int ticks) {
        f_19804_.m_135381_(PHASE, state);
        remaining = Math.max(1, Math.min(300, (int) Math.ceil(ticks
                * (state == WINDUP ? (double) UpgradeConfig.WARNING_TIME.get() : 1.0))));
        if (state == WINDUP && !m_9236_().f_46443_) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12209_.m_203334_(), SoundSource.HOSTILE,
                    0.6f, species() == 0 ? 0.6f : species() == 1 ? 1.2f : 0.8f);
        }
        m_21573_().m_26573_();
    }

    /**
     * A target is valid only if it is non-null and not this beast, both positions are finite, it
     * is alive and in the same level, and, if it is a player, neither of the two player-mode
     * checks holds.
     */
    boolean validVictim(LivingEntity entity) {
        return entity != null && entity != this && TravelSystem.finite(entity.m_20182_())
                && TravelSystem.finite(m_20182_())
                && entity.m_6084_() && entity.m_9236_() == m_9236_()
                && (!(entity instanceof Player player) || !player.m_7500_() && !player.m_5833_());
    }

    /**
     * Starts an attack only from IDLE with no cooldown left, against a valid target in sight
     * within 8 blocks (squared distance 64). DUNE enters BURROW for 30 ticks. FROST enters WINDUP
     * for 24 ticks, and the third species enters WINDUP for 28.
     */
    boolean beginAttack(LivingEntity target) {
        if (!validVictim(target) || !m_142582_(target) || m_20280_(target) > 64 || phase() != IDLE || rest > 0)
            return false;
        Vec3 dir = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1);
        // When the target is almost straight above or below, the flattened offset is near zero and
        // cannot be normalised. The beast's own flattened look vector is used instead.
        if (dir.m_82556_() < 0.0001) dir = m_20154_().m_82542_(1, 0, 1);
        direction = dir.m_82541_();
        victim = target.m_20148_();
        hit = false;
        enter(species() == 1 ? BURROW : WINDUP, species() == 1 ? 30 : species() == 0 ? 24 : 28);
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server and only while the beast is alive; the client
        // just renders the synced PHASE.
        if (m_9236_().f_46443_ || !m_6084_()) return;
        if (rest > 0) rest--;
        LivingEntity target = m_5448_();
        // Drops a target that has become invalid, so neither branch below acts on it.
        if (!validVictim(target)) { m_6710_(null); target = null; }
        int state = phase();
        if (state != IDLE) {
            // During any active state the beast holds position and keeps only its vertical speed.
            // The exception is STRIKE for species 0 and 1, which lunge along direction at 0.42 or
            // 0.49 per tick until the horizontal collision flag is set.
            m_21573_().m_26573_();
            if (state == STRIKE && species() != 2) {
                if (!f_19862_)
                    m_20256_(direction.m_82490_(species() == 0 ? 0.42 : 0.49).m_82520_(0, m_20184_().f_82480_, 0));
                else m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
            } else m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
            // During WINDUP, species-specific particles appear every 6 ticks; the count comes from
            // the PARTICLES config.
            if (state == WINDUP && f_19797_ % 6 == 0) ((ServerLevel) m_9236_()).m_8767_(
                    species() == 0 ? ParticleTypes.f_175821_
                            : species() == 1 ? ParticleTypes.f_123797_ : ParticleTypes.f_175833_,
                    m_20185_(), m_20186_() + 0.7, m_20189_(), (int) UpgradeConfig.PARTICLES.get(), 0.45, 0.25, 0.45, 0.01);
            // During BURROW, block particles rise every 4 ticks, with the same configured count.
            if (state == BURROW && f_19797_ % 4 == 0) ((ServerLevel) m_9236_()).m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49992_.m_49966_()),
                    m_20185_(), m_20186_() + 0.15, m_20189_(), (int) UpgradeConfig.PARTICLES.get(), 0.4, 0.1, 0.4, 0.01);
            // The victim is resolved by UUID and checked once it is valid, in sight and within
            // squared distance 4.5 (7 for the third species). hit is set before the attack call,
            // so a failed attack still uses up the strike. A landed hit gives the third species a
            // 40-tick effect on the victim. For FROST it raises a victim counter by 60, capped at
            // 140.
            if (state == STRIKE && !hit) {
                LivingEntity locked = victim != null && ((ServerLevel) m_9236_()).m_8791_(victim) instanceof LivingEntity living ? living : null;
                if (validVictim(locked) && m_142582_(locked) && m_20280_(locked) < (species() == 2 ? 7 : 4.5)) {
                    hit = true;
                    if (m_7327_(locked)) {
                        if (species() == 2) locked.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40));
                        if (species() == 0) locked.m_146917_(Math.min(140, locked.m_146888_() + 60));
                    }
                }
            }
            // When the timer runs out, SPAWN goes to IDLE and BURROW goes to a 16-tick base
            // WINDUP. WINDUP goes to a 12-tick STRIKE with a species sound. STRIKE goes to RECOVER
            // for 50, 35 or 55 ticks. RECOVER, or any other value, returns to IDLE with the attack
            // data cleared and 30 ticks of rest.
            if (--remaining <= 0) {
                if (state == SPAWN) enter(IDLE, 1);
                else if (state == BURROW) { enter(WINDUP, 16); }
                else if (state == WINDUP) { enter(STRIKE, 12); m_9236_().m_5594_(null, m_20183_(), species() == 0 ? SoundEvents.f_12285_ : species() == 1 ? SoundEvents.f_12435_ : SoundEvents.f_11958_, SoundSource.HOSTILE, 0.65f, 0.75f); }
                else if (state == STRIKE) enter(RECOVER, species() == 0 ? 50 : species() == 1 ? 35 : 55);
                else { victim = null; direction = Vec3.f_82478_; rest = 30; enter(IDLE, 1); }
            }
            // Returning here keeps the chase logic below from running during an attack.
            return;
        }
        if (target == null) return;
        m_21563_().m_24960_(target, 30f, 30f);
        // Attacks when off cooldown and within 3 blocks for the third species or 7 for the others
        // (squared 9 and 49). Otherwise it re-paths toward the target at speed 1.1 every 10 ticks.
        if (rest == 0 && m_20280_(target) < (species() == 2 ? 9 : 49) && m_142582_(target)) beginAttack(target);
        else if (f_19797_ % 10 == 0) m_21573_().m_5624_(target, 1.1);
    }

    /**
     * Returns true when the attacker is behind the beast, meaning the dot product of the flattened
     * unit vector to the attacker with the facing vector is below -0.2. An attacker straight
     * behind gives -1 and counts; one directly to the side gives 0 and does not.
     */
    boolean rearHit(Vec3 attacker) {
        Vec3 dir = attacker.m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_();
        return dir.m_82526_(direction.m_82556_() > 0.1 ? direction : m_20154_().m_82542_(1, 0, 1).m_82541_()) < -0.2;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Non-finite or non-positive damage is ignored. FROST in RECOVER takes 1.5x damage from an
        // attacker behind it, when the source has an entity. Every amount is capped at 1,000,000.
        if (!Float.isFinite(amount) || amount <= 0f) return false;
        if (species() == 0 && phase() == RECOVER && source.m_7639_() != null && rearHit(source.m_7639_().m_20182_())) amount *= 1.5f;
        return super.m_6469_(source, Math.min(amount, 1_000_000f));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes only a marker flag beside the inherited data; none of the attack state is saved.
        tag.m_128379_("rv_habitat_seen", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // After loading, the attack state resets to no victim, 40 ticks of rest and IDLE, so a
        // beast saved mid-attack does not resume that attack.
        victim = null;
        direction = Vec3.f_82478_;
        hit = false;
        rest = 40;
        enter(IDLE, 1);
    }

    /**
     * Death takes precedence, and then any active phase names its own clip. Hurt and movement
     * matter only in IDLE.
     */
    public static String animation(boolean dead, int phase, boolean hurt, boolean moving) {
        if (dead) return "death";
        if (phase == SPAWN) return "spawn";
        if (phase == WINDUP) return "windup";
        if (phase == STRIKE) return "strike";
        if (phase == RECOVER) return "recover";
        if (phase == BURROW) return "burrow";
        return hurt ? "hurt" : moving ? "walk" : "idle";
    }

    static final Map<String, RawAnimation> CLIPS = new HashMap<>();

    static {
        for (String name : List.of("idle", "walk", "spawn", "windup", "strike",
                "recover", "burrow", "hurt", "death")) {
            // Idle and walk loop; every other clip plays once and holds its last frame.
            CLIPS.put(name, name.equals("idle") || name.equals("walk")
                    ? RawAnimation.begin().thenLoop(name)
                    : RawAnimation.begin().thenPlayAndHold(name));
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // A clip name stored under rv_gallery_clip overrides the phase-based choice when it names
        // a known clip, but burrow is honoured only for DUNE. Anything else falls back to
        // animation(). The 2 is the controller's transition length.
        registrar.add(new AnimationController<>(this, "body", 2, state -> {
            String clip = getPersistentData().m_128461_("rv_gallery_clip");
            if (!CLIPS.containsKey(clip) || clip.equals("burrow") && species() != 1)
                clip = animation(m_21224_(), phase(), f_20916_ > 0, state.isMoving());
            return state.setAndContinue(CLIPS.get(clip));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
