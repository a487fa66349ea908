// Plain stand-in for net.minecraft.world.entity.LivingEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    protected boolean f_20890_;
    public int f_20919_;
    private float lastHurt;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public int f_20916_, f_20917_;
    public boolean f_20911_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int f_20913_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        @SuppressWarnings("unchecked") AttributeSupplier s = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type);
        this.attributes = new AttributeMap(s != null ? s : m_21183_().m_22265_());
        this.health = m_21233_();
        this.f_20883_ = this.f_20885_ = m_146908_();
    }
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_).m_22266_(net.minecraftforge.common.ForgeMod.ENTITY_GRAVITY.get());
    }
    @Override protected void m_8097_() {}

    // ---- attributes and health
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { this.health = Math.max(0, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * Heals without posting LivingHealEvent, unlike Forge, whose listeners can change or cancel
     * the amount.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    // ---- effects
    public boolean m_7292_(MobEffectInstance e) { return m_147207_(e, null); }
    public boolean m_147207_(MobEffectInstance e, Entity source) {
        MobEffectInstance old = effects.get(e.m_19544_());
        // No MobEffectEvent.Applicable is posted and canBeAffected is never asked, so any effect
        // is accepted, unlike Forge and Minecraft.
        if (old == null) { effects.put(e.m_19544_(), new MobEffectInstance(e.m_19544_(), e.m_19557_(), e.m_19564_(), e.m_19571_(), e.m_19572_())); return true; }
        return old.m_19558_(e);
    }
    public boolean m_21023_(MobEffect e) { return effects.containsKey(e); }
    public java.util.Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public MobEffectInstance m_21124_(MobEffect e) { return effects.get(e); }
    public boolean m_21195_(MobEffect e) { return effects.remove(e) != null; }
    public boolean m_21219_() { boolean any = !effects.isEmpty(); effects.clear(); return any; }
    protected void m_21217_() {
        for (var it = effects.values().iterator(); it.hasNext();) {
            MobEffectInstance e = it.next();
            if (e.m_19544_() == MobEffects.f_19605_ && f_19797_ % Math.max(1, 50 >> e.m_19564_()) == 0 && health < m_21233_()) m_5634_(1);
            if (e.m_19544_() == MobEffects.f_19614_ && f_19797_ % Math.max(1, 25 >> e.m_19564_()) == 0 && health > 1) m_6469_(m_269291_().m_269425_(), 1);
            // Expired effects are just dropped, without the MobEffectEvent.Expired post or the
            // removal hook that Minecraft runs.
            if (!e.m_19552_(this, () -> {})) it.remove();
        }
    }

    // ---- equipment
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public Iterable<ItemStack> m_6168_() { return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD)); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return m_6844_(slot); }
    public void broadcastBreakEvent(EquipmentSlot slot) {}
    public ItemStack getMainHandItem() { return m_21205_(); }
    public ItemStack getOffhandItem() { return m_21206_(); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public void m_6674_(InteractionHand hand) { f_20911_ = true; f_20912_ = hand; f_20913_ = 0; }
    public float m_21324_(float partial) { return f_20911_ ? Math.min(1, (f_20913_ + partial) / 6F) : 0; }

    // ---- using items
    public void m_6672_(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || m_6117_()) return;
        // No LivingEntityUseItemEvent.Start is posted, unlike Forge, where listeners can change
        // the duration or stop the use.
        useItem = s; usedHand = hand; useItemRemaining = s.m_41779_();
    }
    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public int m_21252_() { return m_6117_() ? useItem.m_41779_() - useItemRemaining : 0; }
    public void m_5810_() { if (m_6117_()) useItem.m_41674_(m_9236_(), this, useItemRemaining); m_21253_(); }
    public void m_21253_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; }
    protected void m_8095_() {
        if (!m_6117_()) return;
        ItemStack result = useItem.m_41671_(m_9236_(), this);
        if (result != useItem) m_21008_(usedHand, result);
        m_21253_();
    }
    private void tickUse() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) { m_21253_(); return; }
        useItem.m_41731_(m_9236_(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && !m_9236_().f_46443_) m_8095_();
    }
    /**
     * Always false here, whereas Minecraft reads the entity's fall-flying flag.
     */
    public boolean m_21255_() { return false; }

    // ---- rotation
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float yaw) { f_20885_ = yaw; }
    @Override public void m_5618_(float yaw) { f_20883_ = yaw; }
    @Override protected float m_6380_(Pose pose, EntityDimensions dims) { return m_6431_(pose, dims); }
    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }

    // ---- hurt and death
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public int m_21213_() { return lastHurtByMobTime; }
    public void m_6703_(LivingEntity e) { lastHurtByMob = e; lastHurtByMobTime = f_19797_; }
    /** Posts LivingAttackEvent, then (in actuallyHurt) LivingHurtEvent and LivingDamageEvent; dies at 0 health. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = f_20917_ = 10;
        }
        Entity by = source.m_7639_();
        if (by instanceof LivingEntity l && l != this) m_6703_(l);
        if (m_21224_()) m_6667_(source);
        return true;
    }
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0) return;
        MobEffectInstance res = m_21124_(MobEffects.f_19606_);
        // Only this effect lowers damage here, whereas Minecraft also applies armor, protection
        // enchantments and absorption.
        if (res != null) amount = Math.max(0, amount * (25 - (res.m_19564_() + 1) * 5) / 25F);
        LivingDamageEvent dmg = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(dmg)) return;
        amount = dmg.getAmount();
        if (amount != 0) m_21153_(m_21223_() - amount);
    }
    /** Posts LivingDeathEvent (cancel: survives); otherwise marks dead and, killed by a player, drops its loot; non-players are removed 20 ticks later. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        // Loot drops only when the source entity is a player, unlike Minecraft, which drops death
        // loot on any server-side death.
        if (source.m_7639_() instanceof Player && !m_9236_().f_46443_) m_7625_(source, true);
        m_21253_();
    }
    /** dropFromLootTable: the stacks of its loot table, drawn with the level's random, dropped where it died. */
    protected void m_7625_(DamageSource source, boolean byPlayer) {
        for (ItemStack s : LootTable.byIdStandIn(m_5743_()).itemsStandIn(m_9236_().f_46441_)) m_19983_(s);
    }
    /** getLootTable: the type's default, <namespace>:entities/<path>. */
    public ResourceLocation m_5743_() {
        ResourceLocation k = EntityType.m_20613_(m_6095_());
        return new ResourceLocation(k.m_135827_(), "entities/" + k.m_135815_());
    }
    public boolean m_21225_() { return f_20890_; }
    protected void m_6668_(DamageSource source) {}
    protected net.minecraft.sounds.SoundEvent m_7975_(DamageSource source) { return null; }
    /** Dismounting puts the rider at the vehicle's dismount location. */
    @Override public void m_8127_() {
        Entity v = m_20202_();
        super.m_8127_();
        if (v != null && m_20202_() == null) { Vec3 at = v.m_7688_(this); m_6021_(at.f_82479_, at.f_82480_, at.f_82481_); }
    }
    protected void m_6153_() { if (++f_20919_ >= 20 && !m_213877_()) m_142687_(RemovalReason.KILLED); }
    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted first, unlike Forge, where listeners can change or
        // cancel the knockback.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        Vec3 v = m_20184_(); Vec3 d = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2 - d.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - d.f_82481_);
        f_19812_ = true;
    }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent e = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(e)) return false;
        int dmg = (int) Math.ceil((e.getDistance() - 3.0F) * e.getDamageMultiplier());
        // The amplifier+1 is taken off after the multiplier here, whereas Minecraft takes it off
        // the distance first, so a 10-block fall with multiplier 2 and amplifier 0 does 13 here
        // but 12 there.
        if (m_21023_(MobEffects.f_19603_)) dmg -= m_21124_(MobEffects.f_19603_).m_19564_() + 1;
        if (dmg <= 0) return false;
        m_6469_(source, dmg);
        return true;
    }
    public boolean m_7327_(Entity target) { return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_)); }
    /**
     * Blocks never hide the other entity here, whereas Minecraft also casts a ray between the eye
     * positions and fails if it hits a block.
     */
    public boolean m_142582_(Entity other) { return other.m_9236_() == m_9236_() && m_20280_(other) < 128 * 128; }
    public boolean m_5803_() { return false; }

    // ---- ticking
    @Override public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        if (f_20916_ > 0) f_20916_--;
        if (f_20911_ && ++f_20913_ >= 6) { f_20911_ = false; f_20913_ = 0; }
        if (!m_9236_().f_46443_) m_21217_();
        tickUse();
        if (m_21224_()) { m_6153_(); return; }
        m_8107_();
    }
    /** AI step and travel: gravity when not on the ground, position += motion, drag. */
    public void m_8107_() {
        if (!m_9236_().f_46443_) m_6140_();
        if (m_20159_()) return;
        m_7023_(Vec3.f_82478_);
    }
    protected void m_6140_() {}
    public void m_7023_(Vec3 input) {
        Vec3 v = m_20184_();
        double before = m_20182_().f_82480_;
        m_6478_(MoverType.SELF, v);
        f_267362_.m_267566_((float) Math.min(1, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_) * 4), 0.4F);
        v = m_20184_();
        double vy = v.f_82480_;
        if (!m_20068_() && !m_20096_() && !flyingStandIn()) vy -= m_21023_(MobEffects.f_19591_) && vy <= 0 ? 0.01 : m_21133_(net.minecraftforge.common.ForgeMod.ENTITY_GRAVITY.get());
        // Ground drag is fixed at 0.546 here, whereas Minecraft multiplies the friction of the
        // block below by 0.91, so ice slides farther.
        float drag = m_20096_() ? 0.546F : 0.91F;
        m_20334_(v.f_82479_ * drag, vy * 0.98, v.f_82481_ * drag);
    }
    protected boolean flyingStandIn() { return false; }

    // ---- save
    @Override public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128376_("HurtTime", (short) f_20916_);
        ListTag list = new ListTag();
        for (MobEffectInstance e : effects.values()) { CompoundTag t = new CompoundTag(); t.m_128359_("Id", e.m_19544_().m_19481_()); t.m_128344_("Amplifier", (byte) e.m_19564_()); t.m_128405_("Duration", e.m_19557_()); list.add(t); }
        tag.m_128365_("active_effects", list);
    }
    @Override public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        // Saved effects are not read back, unlike Minecraft, which restores active effects on
        // load.
        f_20916_ = tag.m_128448_("HurtTime");
    }
}
