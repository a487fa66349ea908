/*
 * A scripted, non-interactive mob that other code positions through pose and drives through synced
 * fields for kind, gesture, alpha, walking and a text line. kind selects the speaker name and the
 * box size. Each tick advances a walk phase and eases blend values that the client reads for
 * animation. A new gesture on the client resets blending, and saving stores only kind and owner.
 */
package dev.gallevo;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class StoryActor extends PathfinderMob {

    /**
     * KIND also sets the box size, so both the setter and m_7350_ call m_6210_, the latter for
     * clients that receive the change.
     */
    static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(
            StoryActor.class, EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Integer> GESTURE = SynchedEntityData.m_135353_(
            StoryActor.class, EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Float> ALPHA = SynchedEntityData.m_135353_(
            StoryActor.class, EntityDataSerializers.f_135029_);
    static final EntityDataAccessor<Boolean> WALK = SynchedEntityData.m_135353_(
            StoryActor.class, EntityDataSerializers.f_135035_);
    static final EntityDataAccessor<String> LINE = SynchedEntityData.m_135353_(
            StoryActor.class, EntityDataSerializers.f_135030_);

    /**
     * Written as story_owner only when non-null, and read back only if present.
     */
    UUID owner;
    /**
     * Eases toward 1 each tick and resets to 0 on the client whenever GESTURE changes.
     */
    public float blend;
    public float oldBlend;
    /**
     * Eases toward 1 while WALK is true and toward 0 otherwise.
     */
    public float walkBlend;
    public int previousGesture;
    public int seenGesture;
    public float walkPhase;
    public float oldWalkPhase;
    private Vec3 lastWalk;

    public StoryActor(EntityType<? extends StoryActor> type, Level level) {
        super(type, level);
        m_21557_(true);
        m_20242_(true);
        f_19794_ = true;
        m_21530_();
    }

    /**
     * No goals are registered, so the actor moves only through pose.
     */
    @Override
    protected void m_8099_() {
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(KIND, 0);
        f_19804_.m_135372_(GESTURE, 0);
        f_19804_.m_135372_(WALK, false);
        f_19804_.m_135372_(LINE, "");
        f_19804_.m_135372_(ALPHA, 1.0F);
    }

    public float alpha() {
        return f_19804_.m_135370_(ALPHA);
    }

    public void alpha(float value) {
        // Clamped to the 0 to 1 range, so 1.4 is stored as 1.
        f_19804_.m_135381_(ALPHA, Mth.m_14036_(value, 0.0F, 1.0F));
    }

    public int kind() {
        return f_19804_.m_135370_(KIND);
    }

    public void kind(int value) {
        f_19804_.m_135381_(KIND, value);
        m_6210_();
    }

    public int gesture() {
        return f_19804_.m_135370_(GESTURE);
    }

    public void gesture(int value) {
        f_19804_.m_135381_(GESTURE, value);
    }

    public String line() {
        return f_19804_.m_135370_(LINE);
    }

    public void line(String value) {
        f_19804_.m_135381_(LINE, value);
    }

    public String speaker() {
        // Any kind outside 0 to 2 falls back to "rick".
        return switch (kind()) {
            case 0 -> "diane";
            case 1 -> "beth";
            case 2 -> "prime";
            default -> "rick";
        };
    }

    public void pose(Vec3 position, float yaw, boolean visible) {
        // Walking is flagged by any horizontal movement since the last pose.
        f_19804_.m_135381_(WALK,
                m_20182_().m_82546_(position).m_165925_() > 0.00001D);
        m_146884_(position);
        m_146922_(yaw);
        m_5616_(yaw);
        f_20883_ = yaw;
        m_6842_(!visible);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Kind 1 is 0.42 by 1.1, kind 0 is 0.56 by 1.72, and every other kind is 0.6 by 1.9.
        return kind() == 1 ? EntityDimensions.m_20395_(0.42F, 1.1F)
                : kind() == 0 ? EntityDimensions.m_20395_(0.56F, 1.72F)
                        : EntityDimensions.m_20395_(0.6F, 1.9F);
    }

    @Override
    protected float m_6431_(Pose pose, EntityDimensions size) {
        // For example, a height of 1.9 gives an eye height of 1.653.
        return size.f_20378_ * 0.87F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public void m_8119_() {
        oldWalkPhase = walkPhase;

        if (lastWalk != null) {
            double distance = m_20182_().m_82546_(lastWalk).m_165924_();

            // Larger jumps are teleports and do not advance the walk cycle.
            if (distance < 1.0D) {
                // The walk phase advances 10 per block, so a 0.15-block step adds 1.5.
                walkPhase += distance * 10.0D;
            }
        }

        lastWalk = m_20182_();
        super.m_8119_();
        // Velocity is cleared after the parent tick so the actor does not drift between pose
        // calls.
        m_20256_(Vec3.f_82478_);
        oldBlend = blend;
        // Starting from 0, blend goes to 0.18 and then to 0.3276.
        blend = Mth.m_14179_(0.18F, blend, 1.0F);
        walkBlend = Mth.m_14179_(0.2F,
                walkBlend, f_19804_.m_135370_(WALK) ? 1.0F : 0.0F);
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);

        if (KIND.equals(key)) {
            m_6210_();
        }

        // Only on the client, the previous gesture is recorded and both blend values restart at 0,
        // so animation blending begins again.
        if (GESTURE.equals(key) && m_9236_().f_46443_) {
            previousGesture = seenGesture;
            seenGesture = gesture();
            oldBlend = 0.0F;
            blend = 0.0F;
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("story_kind", kind());

        if (owner != null) {
            tag.m_128362_("story_owner", owner);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The kind goes through the setter so the loaded kind also refreshes the box size.
        kind(tag.m_128451_("story_kind"));

        if (tag.m_128403_("story_owner")) {
            owner = tag.m_128342_("story_owner");
        }
    }
}
