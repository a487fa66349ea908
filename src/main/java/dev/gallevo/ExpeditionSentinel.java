/*
 * A flying hostile mob that, on the server each tick, looks up the player whose UUID is stored
 * under rv_contract_owner in its persistent data. It steers toward a ring around that player and
 * fires a Bolt at the end of each charge cycle. The synched CHARGE value counts the last 18 ticks
 * of a cycle, so clients can read the wind-up. ORGANIC switches it to a 100-health form whose boss
 * bar is shown to players tracking it. Only the ORGANIC flag is written to its own save tag.
 */
package dev.gallevo;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** Hovering sentinel that circles its contract owner and fires bolts; the organic form has 100 health and a boss bar. */
public class ExpeditionSentinel extends Monster {
    /**
     * Both synched values get their defaults in m_8097_, false and 0, and are read on either side
     * through organic() and charge().
     */
    static final EntityDataAccessor<Boolean> ORGANIC = SynchedEntityData.m_135353_(ExpeditionSentinel.class, EntityDataSerializers.f_135035_);
    static final EntityDataAccessor<Integer> CHARGE = SynchedEntityData.m_135353_(ExpeditionSentinel.class, EntityDataSerializers.f_135028_);
    final ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("Иммунофаг"), BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Gravity is disabled at construction, so its height is held only by the velocity that the
     * tick code sets.
     */
    public ExpeditionSentinel(EntityType<? extends ExpeditionSentinel> type, Level level) { super(type, level); this.m_20242_(true); this.f_21364_ = 12; }
    public static AttributeSupplier.Builder stats() { return Monster.m_33035_().m_22268_(Attributes.f_22276_, 36.0D).m_22268_(Attributes.f_22279_, 0.24D).m_22268_(Attributes.f_22277_, 32.0D); }

    @Override protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(ORGANIC, false); this.f_19804_.m_135372_(CHARGE, 0); }
    public boolean organic() { return this.f_19804_.m_135370_(ORGANIC); }
    public int charge() { return this.f_19804_.m_135370_(CHARGE); }
    /**
     * Turning the form on raises the max health base to 100 and heals to full. Turning it off only
     * clears the flag and leaves health and max health unchanged.
     */
    void organic(boolean value) { this.f_19804_.m_135381_(ORGANIC, value); if (value) { this.m_21051_(Attributes.f_22276_).m_22100_(100.0D); this.m_21153_(100.0F); } }

    /**
     * It never despawns from distance, and fall damage is refused.
     */
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    /**
     * The bar is added only for players who start tracking while the form is organic, but removal
     * runs for every player who stops tracking.
     */
    @Override public void m_6457_(ServerPlayer player) { super.m_6457_(player); if (this.organic()) this.bar.m_6543_(player); }
    @Override public void m_6452_(ServerPlayer player) { super.m_6452_(player); this.bar.m_6539_(player); }

    @Override public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server and only for a living sentinel.
        if (!(this.m_9236_() instanceof ServerLevel level) || !this.m_6084_()) return;
        // Bar progress is the health fraction, floored at 0.
        this.bar.m_142711_(Math.max(0F, this.m_21223_() / this.m_21233_()));
        ServerPlayer target = this.getPersistentData().m_128403_("rv_contract_owner") ? level.m_7654_().m_6846_().m_11259_(this.getPersistentData().m_128342_("rv_contract_owner")) : null;
        // The owner must be in the same dimension, neither creative nor spectator, alive, and
        // within 32 blocks (1024 is the squared distance). Otherwise the charge resets and
        // velocity shrinks by 20% a tick, so the sentinel drifts to a stop.
        if (target == null || target.m_9236_() != this.m_9236_() || target.m_7500_() || target.m_5833_() || !target.m_6084_() || this.m_20280_(target) > 1024.0D) { this.f_19804_.m_135381_(CHARGE, 0); this.m_20256_(this.m_20184_().m_82490_(0.8D)); return; }
        // Offset from the sentinel to a point 1.8 blocks above the owner's feet.
        Vec3 eye = target.m_20182_().m_82520_(0.0D, 1.8D, 0.0D).m_82546_(this.m_20182_());
        double distance = eye.m_82553_();
        // A horizontal vector perpendicular to the offset, of length 0.05, which pushes the
        // sentinel sideways so it circles the owner.
        Vec3 tangent = new Vec3(-eye.f_82481_, 0.0D, eye.f_82479_).m_82541_().m_82490_(0.05D);
        // Radial part: close in at 0.15 beyond 9 blocks, back off at 0.1 inside 5 blocks, and hold
        // between. The tangent and a small sine bob on y are added to it.
        Vec3 desired = eye.m_82541_().m_82490_(distance > 9.0D ? 0.15D : distance < 5.0D ? -0.1D : 0.0D).m_82549_(tangent).m_82520_(0.0D, Math.sin(this.f_19797_ * 0.06D) * 0.015D, 0.0D);
        // New velocity is 82% of last tick's plus 18% of the desired step, so changes in direction
        // are smoothed over several ticks.
        this.m_20256_(this.m_20184_().m_82490_(0.82D).m_82549_(desired.m_82490_(0.18D)));
        // A horizontal collision adds upward push so it climbs over obstacles.
        if (this.f_19862_) this.m_20256_(this.m_20184_().m_82520_(0.0D, 0.12D, 0.0D));
        this.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
        // Below half health the cycle shortens from 72 to 48 ticks.
        int interval = this.m_21223_() < this.m_21233_() / 2.0F ? 48 : 72;
        int phase = this.f_19797_ % interval;
        // With interval 72, phase 54 gives charge 1 and phase 71 gives 18; earlier phases give 0.
        this.f_19804_.m_135381_(CHARGE, phase >= interval - 18 ? phase - (interval - 18) + 1 : 0);
        // It fires only on the last tick of a cycle and only with line of sight, so a blocked shot
        // waits a whole cycle.
        if (phase == interval - 1 && this.m_142582_(target)) {
            Bolt bolt = ExpeditionRegistry.SENTINEL_BOLT.get().m_20615_(level);
            if (bolt != null) {
                bolt.m_5602_(this);
                // The bolt starts half a block above the sentinel's feet and is aimed at the
                // owner's eyes at 0.75 blocks per tick.
                bolt.m_6034_(this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_());
                Vec3 aim = target.m_146892_().m_82546_(bolt.m_20182_()).m_82541_().m_82490_(0.75D);
                bolt.m_20256_(aim);
                level.m_7967_(bolt);
                level.m_5594_(null, this.m_20183_(), Gallevo.PEW.get(), SoundSource.HOSTILE, 0.6F, 0.8F);
            }
        }
    }

    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("organic", this.organic()); }
    /**
     * Loading sets the flag directly, without the health change that organic(true) applies.
     */
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); this.f_19804_.m_135381_(ORGANIC, tag.m_128471_("organic")); }

    public static class Bolt extends Gallevo.EnergyBolt {
        public Bolt(EntityType<? extends Bolt> type, Level level) { super(type, level); }
        /**
         * A hit deals a flat 4 damage, with a source built from this bolt and its owner.
         */
        @Override protected void m_5790_(EntityHitResult hit) { hit.m_82443_().m_6469_(this.m_9236_().m_269111_().m_269390_(this, this.m_19749_()), 4.0F); }
    }
}
