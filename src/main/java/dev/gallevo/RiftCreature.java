/*
 * Defines a hostile mob whose behaviour comes from a habitat record looked up from its entity
 * type. The habitat id picks the special cases: reputation-based targeting for one kind, a leap
 * for another, and on-hit effects. The habitat's ranged() flag switches the custom Combat goal
 * between shooting bolts and melee. The inner Combat goal reads the outer creature's target and
 * writes the synced CHARGE value, which counts up while a shot winds up and drops to zero when it
 * fires or when the goal stops. The static canSpawn rule ties each habitat to a single dimension.
 */
package dev.gallevo;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RiftCreature extends Monster {

  /**
   * Synced integer that is 0 when idle and rises to 19 just before a ranged shot; after
   * registration only the Combat goal writes it.
   */
  static final EntityDataAccessor<Integer> CHARGE =
      SynchedEntityData.m_135353_(RiftCreature.class, EntityDataSerializers.f_135028_);

  public RiftCreature(EntityType<? extends RiftCreature> type, Level level) {
    super(type, level);
    this.f_21364_ = 7;
  }

  public WildlifeRegistry.Habitat habitat() {
    return WildlifeRegistry.habitat(m_6095_());
  }

  public int charge() {
    return ((Integer) this.f_19804_.m_135370_(CHARGE)).intValue();
  }

  protected void m_8097_() {
    super.m_8097_();
    // CHARGE must be registered here with its default of 0 before charge() or the Combat goal can
    // read or set it.
    this.f_19804_.m_135372_(CHARGE, 0);
  }

  protected void m_8099_() {
    this.f_21345_.m_25352_(0, new FloatGoal(this));
    this.f_21345_.m_25352_(2, new Combat(this));
    this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.75D));
    this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
    this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
    this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, candidate -> {
               if (candidate instanceof ServerPlayer) {
                 ServerPlayer p = (ServerPlayer)candidate;
                 // For citadel_enforcer, a player is targeted only while their reputation is below
                 // 16, so 15 is attacked and 16 is left alone; every other habitat targets any
                 // player.
                 return habitat().id().equals("citadel_enforcer") ? (Expeditions.data(p).m_128451_("reputation") < 16) : true;
               } 
               return true;
             }));
  }

  public static boolean canSpawn(EntityType<RiftCreature> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
    if (level.m_46791_() == Difficulty.PEACEFUL)
      return false; 
    // The dimension key must equal "gallevo:" plus the habitat's world, so each habitat spawns in
    // one dimension only.
    if (!level.m_6018_().m_46472_().m_135782_().toString().equals("gallevo:" + WildlifeRegistry.habitat(type).world()))
      return false; 
    // Both the spawn block and the block above must be free of fluid, and the block below must
    // offer a sturdy upward face.
    if (!level.m_6425_(pos).m_76178_() || !level.m_6425_(pos.m_7494_()).m_76178_() || !level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP))
      return false; 
    // Neither block may have a collision shape, which leaves two open blocks of headroom.
    if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_() || !level.m_8055_(pos.m_7494_()).m_60812_(level, pos.m_7494_()).m_83281_())
      return false; 
    // Spawning is refused if any ExpeditionTerminal lies in a box grown 36 blocks on every side of
    // the spawn block.
    return level.m_6018_().m_45976_(ExpeditionTerminal.class, (new AABB(pos)).m_82400_(36.0D)).isEmpty();
  }

  public float m_5610_(BlockPos pos, LevelReader level) {
    // A flat 0 for every position gives no preference between walk targets.
    return 0.0F;
  }

  public boolean m_142079_() {
    return !habitat().id().equals("frost_crawler");
  }

  public boolean m_7327_(Entity target) {
    // Effects are applied only when the inherited attack reports a hit on a living target;
    // durations are in ticks (80 and 60), and habitats without a case add nothing.
    boolean hit = super.m_7327_(target);
    if (hit && target instanceof LivingEntity)
      switch (habitat().id()) {
        case "immune_cell":
          ((LivingEntity)target).m_7292_(new MobEffectInstance(MobEffects.f_19613_, 80, 0));
          break;
        case "cronenberg_stalker":
          ((LivingEntity)target).m_7292_(new MobEffectInstance(MobEffects.f_19614_, 60, 0));
          break;
        case "frost_crawler":
          ((LivingEntity)target).m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
          break;
      }  
    return hit;
  }

  final class Combat extends Goal {
    int cooldown;

    Combat(RiftCreature ignored) {
      // Claims movement and look control, so the lower-priority stroll and look goals are held off
      // while this goal runs.
      m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }
    
    public boolean m_8036_() {
      return (RiftCreature.this.m_5448_() != null && RiftCreature.this.m_5448_().m_6084_());
    }
    
    public boolean m_8045_() {
      // Distances in this goal are squared, so 1600 keeps the chase going out to 40 blocks.
      return (m_8036_() && RiftCreature.this.m_20280_(RiftCreature.this.m_5448_()) < 1600.0D);
    }
    
    public void m_8041_() {
      RiftCreature.this.m_21573_().m_26573_();
      // Clearing CHARGE here stops a half-charged value from lingering after the target is lost.
      RiftCreature.this.f_19804_.m_135381_(RiftCreature.CHARGE, 0);
    }
    
    public boolean m_183429_() {
      // Ticking every game tick makes cooldown count single ticks.
      return true;
    }

    public void m_8037_() {
      LivingEntity target = RiftCreature.this.m_5448_();
      if (target == null)
        return; 
      RiftCreature.this.m_21563_().m_24960_(target, 30.0F, 30.0F);
      // cooldown drops by one each tick and stops at zero before the checks below read it.
      this.cooldown = Math.max(0, this.cooldown - 1);
      double distance = RiftCreature.this.m_20280_(target);
      if (RiftCreature.this.habitat().ranged()) {
        // Beyond 10 blocks (100 squared) or without line of sight it paths toward the target;
        // otherwise it halts and strafes sideways, also backing off when nearer than 5 blocks (25
        // squared).
        if (distance > 100.0D || !RiftCreature.this.m_142582_(target)) {
          RiftCreature.this.m_21573_().m_5624_(target, 1.0D);
        } else {
          RiftCreature.this.m_21573_().m_26573_();
          RiftCreature.this.m_21566_().m_24988_((distance < 25.0D) ? -0.4F : 0.0F, 0.35F);
        } 
        if (distance < 625.0D && RiftCreature.this.m_142582_(target)) {
          // Once cooldown is 18 or less, CHARGE becomes 19 minus cooldown, so 18 gives 1 and 0
          // gives 19; the value climbs over the last 19 ticks of the wait.
          if (this.cooldown <= 18)
            RiftCreature.this.f_19804_.m_135381_(RiftCreature.CHARGE, 19 - this.cooldown); 
          if (this.cooldown == 0) {
            // The bolt starts 0.15 below eye height and moves at 0.65 per tick along the
            // normalized line to the target's eyes.
            ExpeditionSentinel.Bolt bolt = ExpeditionRegistry.SENTINEL_BOLT.get().m_20615_(RiftCreature.this.m_9236_());
            if (bolt != null) {
              bolt.m_5602_(RiftCreature.this);
              bolt.m_6034_(RiftCreature.this.m_20185_(), RiftCreature.this.m_20188_() - 0.15D, RiftCreature.this.m_20189_());
              bolt.m_20256_(target.m_146892_().m_82546_(bolt.m_20182_()).m_82541_().m_82490_(0.65D));
              RiftCreature.this.m_9236_().m_7967_(bolt);
              RiftCreature.this.m_9236_().m_5594_(null, RiftCreature.this.m_20183_(), Gallevo.PEW.get(), SoundSource.HOSTILE, 0.5F, 1.1F);
            } 
            // The 64-tick reload and the CHARGE reset happen even when no bolt was created.
            this.cooldown = 64;
            RiftCreature.this.f_19804_.m_135381_(RiftCreature.CHARGE, 0);
          } 
        } 
      } else {
        RiftCreature.this.m_21573_().m_5624_(target, 1.1D);
        // rainbow_maw leaps only when on the ground and 2 to 6 blocks away (4 to 36 squared), at
        // 0.45 horizontal speed toward the target and 0.46 upward.
        if (RiftCreature.this.habitat().id().equals("rainbow_maw") && RiftCreature.this.m_20096_() && distance > 4.0D && distance < 36.0D && this.cooldown == 0) {
          Vec3 velocity = target.m_20182_().m_82546_(RiftCreature.this.m_20182_()).m_82541_().m_82490_(0.45D);
          RiftCreature.this.m_20334_(velocity.f_82479_, 0.46D, velocity.f_82481_);
          // Setting cooldown to 30 also blocks the melee check below on this same tick.
          this.cooldown = 30;
        } 
        // Reach is own width times 1.5 plus the target's width, compared squared; two 0.6-wide
        // mobs give (0.9 + 0.6)^2 = 2.25.
        if (distance < Math.pow((RiftCreature.this.m_20205_() * 1.5D + target.m_20205_()), 2.0D) && this.cooldown == 0 && RiftCreature.this.m_142582_(target)) {
          RiftCreature.this.m_6674_(InteractionHand.MAIN_HAND);
          RiftCreature.this.m_7327_(target);
          this.cooldown = 25;
        } 
      } 
    }
  }
}
