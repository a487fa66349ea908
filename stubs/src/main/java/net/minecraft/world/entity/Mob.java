// Plain stand-in for net.minecraft.world.entity.Mob of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Goal selectors run in the server AI step; navigation moves straight toward its target. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;
    protected MoveControl f_21342_;
    protected LookControl f_21365_;
    protected PathNavigation f_21344_;
    private LivingEntity target;
    private boolean persistenceRequired, noAi, aggressive;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }
    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_); }
    protected void m_8099_() {}
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }
    public PathNavigation m_21573_() { return f_21344_; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return f_21365_; }
    public LivingEntity m_5448_() { return target; }
    public LivingEntity getTarget() { return target; }
    public void m_6710_(LivingEntity t) { this.target = t; }
    public void setTarget(LivingEntity t) { m_6710_(t); }
    public boolean isAggressive() { return aggressive; }
    public void m_21561_(boolean a) { aggressive = a; }
    public void m_21530_() { persistenceRequired = true; }
    public void setPersistenceRequired() { m_21530_(); }
    public boolean m_6785_(double distance) { return true; }
    public void m_21557_(boolean v) { noAi = v; }
    /**
     * Empty here, whereas Minecraft stores the chance that the slot's item drops on death.
     */
    public void m_21409_(EquipmentSlot slot, float chance) {}

    // ---- restriction
    public void m_21446_(BlockPos center, int radius) { restrictCenter = center; restrictRadius = radius; }
    public BlockPos m_21534_() { return restrictCenter; }
    public boolean m_21536_() { return restrictRadius != -1; }
    public boolean m_21533_() { return m_21444_(m_20183_()); }
    public boolean m_21444_(BlockPos pos) { return restrictRadius == -1 || restrictCenter.m_123331_(pos) < restrictRadius * restrictRadius; }

    // ---- interaction
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        // Leads, name tags and spawn eggs get no handling before mobInteract here, unlike
        // Minecraft.
        InteractionResult r = m_6071_(player, hand);
        return r.m_19077_() ? r : InteractionResult.PASS;
    }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- AI
    @Override protected void m_6140_() {
        if (noAi) return;
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
    }
    @Override public void m_8107_() {
        super.m_8107_();
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) target = null;
    }

    /**
     * Only the persistence and NoAI flags are saved beyond the living data, unlike Minecraft,
     * which also writes equipment, drop chances and leash.
     */
    @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128379_("PersistenceRequired", persistenceRequired); if (noAi) tag.m_128379_("NoAI", true); }
    @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); persistenceRequired = tag.m_128471_("PersistenceRequired"); noAi = tag.m_128471_("NoAI"); }
}
