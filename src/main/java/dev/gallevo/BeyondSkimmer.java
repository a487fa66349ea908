/*
 * Defines a flying pathfinder mob with no gravity, flying movement and navigation, random flying
 * wander and a look-at-player goal. Every tick turns gravity off again. Observer-flagged skimmers
 * freeze in place and skip everything else. Others pick a nearby air point as a move target every
 * 100 ticks on the server. Naturally spawned ones remove themselves after 2400 ticks. Interaction
 * defers to BeyondStory.observer, and fall damage never applies.
 */
package dev.gallevo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BeyondSkimmer extends PathfinderMob {
    public BeyondSkimmer(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_21342_ = new FlyingMoveControl(this, 12, true);
    }

    public static AttributeSupplier.Builder stats() {
        // Sets max health 10, movement speed 0.18, flying speed 0.35 and follow range 16.
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 10)
                .m_22268_(Attributes.f_22279_, .18)
                .m_22268_(Attributes.f_22280_, .35)
                .m_22268_(Attributes.f_22277_, 16);
    }

    @Override protected PathNavigation m_6037_(Level level) {
        return new FlyingPathNavigation(this, level);
    }

    @Override protected void m_8099_() {
        // The lower number gets priority, so wandering outranks looking at players.
        f_21345_.m_25352_(1, new WaterAvoidingRandomFlyingGoal(this, .9));
        f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 6));
    }

    @Override public void m_8119_() {
        // Gravity is turned off again after super, on every tick.
        super.m_8119_(); m_20242_(true);
        if (getPersistentData().m_128471_("observer")) {
            // Zeroes motion and returns, so observers neither wander nor despawn, even when
            // rv_natural is set.
            m_20256_(Vec3.f_82478_); return;
        }
        if (!m_9236_().f_46443_ && f_19797_ % 100 == 0) {
            // nextInt(13) - 6 spans -6 to 6, so the target lies within a 13×13 square centred on
            // the mob.
            double x = m_20185_() + f_19796_.m_188503_(13) - 6;
            double z = m_20189_() + f_19796_.m_188503_(13) - 6;
            BlockPos pos = BlockPos.m_274561_(x, m_20186_(), z);
            // Moves only to a loaded, empty block. The height changes by a value in [-1, 1), at
            // speed 0.8.
            if (m_9236_().m_46805_(pos) && m_9236_().m_46859_(pos))
                m_21566_().m_6849_(x, m_20186_() + f_19796_.m_188500_() * 2 - 1, z, .8);
        }
        // Only skimmers flagged rv_natural are discarded, once their tick count passes 2400.
        if (!m_9236_().f_46443_ && f_19797_ > 2400
                && getPersistentData().m_128471_("rv_natural"))
            m_146870_();
    }

    @Override protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Succeeds only when BeyondStory.observer accepts a server player. The client and other
        // cases fall back to super.
        if (player instanceof ServerPlayer serverPlayer
                && BeyondStory.observer(serverPlayer, this))
            return InteractionResult.SUCCESS;
        return super.m_6071_(player, hand);
    }

    /**
     * Returning false means falls never hurt the skimmer.
     */
    @Override public boolean m_142535_(float distance, float damage, DamageSource source) {
        return false;
    }
}
