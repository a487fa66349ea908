/*
 * Defines a hostile creature in three species that fights through a phase machine synced to
 * clients: SPAWN, IDLE, WINDUP, STRIKE and RECOVER. On the server each tick either runs a non-idle
 * phase, holding still, facing the locked direction and counting remaining down to the next phase,
 * or, while idle, chases its target and begins a windup once rest has reached zero and the target
 * is close. The species comes from the entity type and sets ranges, durations, particles and
 * on-hit effects. The phase, unless a clip name in persistent data overrides it, chooses the
 * animation.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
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
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class CronenbergBeast extends Monster implements GeoEntity {
  /**
   * Phase values stored in PHASE and read through phase().
   */
  static final int IDLE = 0, SPAWN = 1, WINDUP = 2, STRIKE = 3, RECOVER = 4;
  static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(CronenbergBeast.class, EntityDataSerializers.f_135028_);
  private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
  /**
   * remaining counts ticks left in the current phase, rest is the cooldown before another windup,
   * direction and victim are locked when a windup begins, and hit limits each attack to one landed
   * strike.
   */
  int remaining = 20, rest = 35; Vec3 direction = Vec3.f_82478_; UUID victim; boolean hit;
  public CronenbergBeast(EntityType<? extends CronenbergBeast> type, Level level) { super(type, level); f_21364_ = 10; }
  /**
   * The first two types give 0 and 1, and any other type counts as 2; the result also indexes the
   * names in modelId.
   */
  public int species() { return m_6095_() == CronenbergRegistry.WATCHER.get() ? 0 : m_6095_() == CronenbergRegistry.CRAWLER.get() ? 1 : 2; }
  public String modelId() { return new String[]{"cronenberg_watcher", "cronenberg_crawler", "cronenberg_maw"}[species()]; }
  public int phase() { return f_19804_.m_135370_(PHASE); }
  static boolean canSpawn(EntityType<CronenbergBeast> type, ServerLevelAccessor level, MobSpawnType why,
      BlockPos pos, RandomSource random) {
    // Spawns only in the dimension gallevo:cronenberg_earth, never on peaceful, and needs the
    // block below to pass m_60783_ on its upper face; natural spawns must also beat a random roll,
    // so HABITAT_SPAWN at 0.25 lets about a quarter through.
    return level.m_6018_().m_46472_().m_135782_().toString().equals("gallevo:cronenberg_earth")
        && level.m_46791_() != Difficulty.PEACEFUL && level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)
        && (why != MobSpawnType.NATURAL || random.m_188500_() < (double) UpgradeConfig.HABITAT_SPAWN.get());
  }
  /**
   * A new beast starts in SPAWN, which gives way to IDLE.
   */
  @Override protected void m_8097_() { super.m_8097_(); f_19804_.m_135372_(PHASE, SPAWN); }
  @Override protected void m_8099_() {
    f_21345_.m_25352_(0, new FloatGoal(this)); f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, .65));
    f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 10)); f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    f_21346_.m_25352_(1, new HurtByTargetGoal(this)); f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
  }
  /**
   * A target must be alive, in the same level and at a finite position, not in creative or
   * spectator mode if it is a player, and not warded if it is a server player.
   */
  boolean valid(LivingEntity e) { return e != null && e != this && e.m_6084_() && e.m_9236_() == m_9236_()
      && TravelSystem.finite(e.m_20182_()) && (!(e instanceof Player p) || (!p.m_7500_() && !p.m_5833_()))
      && (!(e instanceof ServerPlayer s) || !CronenbergJourney.warded(s)); }
  void enter(int state, int duration) {
    // Durations are clamped to 1 to 300 ticks, and only a windup is scaled by WARNING_TIME and
    // rounded up, e.g. 34 ticks at 1.5 gives 51.
    f_19804_.m_135381_(PHASE, state); remaining = Math.max(1, Math.min(300, (int) Math.ceil(duration * (state == WINDUP ? (double) UpgradeConfig.WARNING_TIME.get() : 1))));
    // Each phase change stops navigation; the windup sound rises in pitch with species.
    m_21573_().m_26573_(); if (state == WINDUP && !m_9236_().f_46443_) m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11957_, SoundSource.HOSTILE, .5f, .65f + species() * .2f);
  }
  boolean begin(LivingEntity target) {
    // A windup needs the beast idle with no cooldown left, and the target within 6 blocks (squared
    // 36) and in line of sight.
    if (!valid(target) || phase() != IDLE || rest > 0 || m_20280_(target) > 36 || !m_142582_(target)) return false;
    // The direction is a horizontal unit vector toward the target, fixed for the rest of the
    // attack.
    direction = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1).m_82541_(); victim = target.m_20148_(); hit = false;
    // Windups last 26, 34 or 42 base ticks by species.
    enter(WINDUP, species() == 0 ? 26 : species() == 1 ? 34 : 42); return true;
  }
  void faceLocked() {
    // The yaw is the atan2 angle minus 90 degrees, so a direction of (0, 0, 1) gives 90 - 90 = 0.
    if (direction.m_82556_() <= .001) return; float yaw = (float) (Math.atan2(direction.f_82481_, direction.f_82479_) * 180 / Math.PI) - 90;
    m_146922_(yaw); f_20883_ = yaw; m_5616_(yaw);
  }
  boolean inCone(LivingEntity target) {
    // A dot product above 0.4 allows about 66 degrees either side of the locked direction; a
    // target almost on top of the beast always counts.
    Vec3 d = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1); return d.m_82556_() < .01 || d.m_82541_().m_82526_(direction) > .4;
  }
  boolean strike(LivingEntity target) {
    // The reach is 4, 3 or about 3.46 blocks by species; hit is set before the attack, so a swing
    // that fails still uses up this strike.
    if (hit || !valid(target) || !m_142582_(target) || m_20280_(target) > (species() == 0 ? 16 : species() == 1 ? 9 : 12) || !inCone(target)) return false; hit = true;
    if (!m_7327_(target)) return false;
    // The second species adds a 60-tick effect on a landed hit, the third a 40-tick one.
    if (species() == 1) target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60));
    if (species() == 2) target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 40)); return true;
  }

  @Override public void m_8119_() {
    // Runs only on the server side and only while the beast is alive.
    super.m_8119_(); if (m_9236_().f_46443_ || !m_6084_()) return; if (rest > 0) rest--;
    LivingEntity target = m_5448_(); if (!valid(target)) { m_6710_(null); target = null; } int state = phase();
    if (state != IDLE) {
      // During any phase the beast loses its horizontal motion but keeps falling or rising.
      m_21573_().m_26573_(); m_20256_(new Vec3(0, m_20184_().f_82480_, 0));
      // The victim is looked up again by id each tick and is null once it is gone.
      LivingEntity locked = victim != null && ((ServerLevel) m_9236_()).m_8791_(victim) instanceof LivingEntity v ? v : null;
      if (state == WINDUP || state == STRIKE) faceLocked();
      if (state == WINDUP && f_19797_ % 6 == 0) {
        ((ServerLevel) m_9236_()).m_8767_(species() == 1 ? ParticleTypes.f_175833_ : ParticleTypes.f_123797_, m_20185_(), m_20186_() + m_20206_() * .6, m_20189_(), (int) UpgradeConfig.PARTICLES.get(), .5, .3, .5, .01);
        // Every sixth windup tick the third species draws a valid victim within 5 blocks and
        // inside the cone 0.08 toward itself.
        if (species() == 2 && valid(locked) && m_20280_(locked) < 25 && m_142582_(locked) && inCone(locked)) {
          Vec3 pull = m_20182_().m_82546_(locked.m_20182_()).m_82542_(1, 0, 1).m_82541_().m_82490_(.08);
          locked.m_5997_(pull.f_82479_, 0, pull.f_82481_); locked.f_19864_ = true;
        }
      }
      // A strike is tried every STRIKE tick, but hit allows only one to land.
      if (state == STRIKE) strike(locked);
      if (--remaining <= 0) {
        // The order is SPAWN to IDLE, WINDUP to a 10-tick STRIKE, STRIKE to a RECOVER of 45, 55 or
        // 65 ticks, and RECOVER back to IDLE, clearing the lock and setting rest to 35.
        if (state == SPAWN) enter(IDLE, 1); else if (state == WINDUP) enter(STRIKE, 10);
        else if (state == STRIKE) enter(RECOVER, 45 + species() * 10); else { victim = null; direction = Vec3.f_82478_; rest = 35; enter(IDLE, 1); }
      }
      return;
    }
    if (target != null) {
      m_21563_().m_24960_(target, 30, 30);
      // The squared start ranges 14, 9 and 20 all lie inside the limit of 36 in begin; otherwise
      // the beast re-paths toward the target every 10 ticks.
      if (rest == 0 && m_20280_(target) < (species() == 0 ? 14 : species() == 1 ? 9 : 20) && m_142582_(target)) begin(target);
      else if (f_19797_ % 10 == 0) m_21573_().m_5624_(target, 1.05);
    }
  }
  @Override public boolean m_6469_(DamageSource s, float a) {
    // Non-finite or non-positive damage is ignored; during RECOVER damage is 35% higher, so 10
    // becomes 13.5, capped at 1,000,000.
    if (!Float.isFinite(a) || a <= 0) return false;
    return super.m_6469_(s, Math.min(1_000_000f, a * (phase() == RECOVER ? 1.35f : 1f)));
  }
  @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("rv_cronenberg", true); }
  /**
   * Only a marker flag is saved, so a loaded beast always restarts in IDLE with no lock and a
   * 35-tick cooldown.
   */
  @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); victim = null; direction = Vec3.f_82478_; hit = false; rest = 35; enter(IDLE, 1); }

  static final Map<String, RawAnimation> CLIPS = new HashMap<>();
  static { for (String clip : List.of("idle", "walk", "spawn", "windup", "strike", "recover", "hurt", "death")) CLIPS.put(clip,
      clip.equals("idle") || clip.equals("walk") ? RawAnimation.begin().thenLoop(clip) : RawAnimation.begin().thenPlayAndHold(clip)); }
  @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) {
    r.add(new AnimationController<>(this, "body", 3, state -> {
      // A known clip name in persistent data overrides the phase; otherwise death comes first,
      // then the phases, then hurt, walking and idle.
      String clip = getPersistentData().m_128461_("rv_gallery_clip");
      if (!CLIPS.containsKey(clip)) clip = m_21224_() ? "death" : phase() == SPAWN ? "spawn" : phase() == WINDUP ? "windup"
          : phase() == STRIKE ? "strike" : phase() == RECOVER ? "recover" : f_20916_ > 0 ? "hurt" : state.isMoving() ? "walk" : "idle";
      return state.setAndContinue(CLIPS.get(clip));
    }));
  }
  @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
}
