// Plain stand-in for net.minecraft.world.entity.player.Player of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private Inventory inventory = new Inventory(this);
    private Abilities abilities = new Abilities();
    private ItemCooldowns cooldowns = new ItemCooldowns();
    private FoodData foodData = new FoodData();
    private final GameProfile profile;
    public final net.minecraft.world.inventory.InventoryMenu f_36095_;
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yaw, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        this.f_36095_ = new net.minecraft.world.inventory.InventoryMenu(inventory, !level.f_46443_, this);
        this.f_36096_ = f_36095_;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, 0);
    }
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }
    /** Stand-in helper: the client mirror shares these objects with the server player. */
    protected void shareStandIn(Player from) {
        this.inventory = from.inventory; this.abilities = from.abilities; this.foodData = from.foodData;
        setPersistentDataStandIn(from.getPersistentData());
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * Minecraft adds exhaustion only on the server side; here both sides add it.
     */
    public void m_36399_(float exhaustion) { if (!abilities.f_35934_) foodData.m_38703_(exhaustion); }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    @Override public Component m_5446_() { return m_7755_(); }
    public abstract boolean m_5833_();
    public abstract boolean m_7500_();
    public boolean isCreative() { return m_7500_(); }
    public void m_5661_(Component message, boolean actionBar) {}
    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }
    public void m_36246_(net.minecraft.stats.Stat<?> stat) {}
    /**
     * Always right here; Minecraft reads the player's main-hand setting.
     */
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    @Override public boolean m_6047_() { return m_20089_() == Pose.CROUCHING; }
    @Override protected boolean flyingStandIn() { return abilities.f_35935_; }
    /**
     * Only crouching and standing sizes exist here; Minecraft also sizes sleeping, swimming,
     * gliding and dying players.
     */
    @Override public EntityDimensions m_6972_(Pose pose) { return pose == Pose.CROUCHING ? EntityDimensions.m_20395_(0.6F, 1.5F) : EntityDimensions.m_20395_(0.6F, 1.8F); }
    @Override protected float m_6431_(Pose pose, EntityDimensions dims) { return pose == Pose.CROUCHING ? 1.27F : 1.62F; }
    @Override public boolean m_6673_(net.minecraft.world.damagesource.DamageSource s) { return super.m_6673_(s) || abilities.f_35934_ && !s.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268724_); }

    // ---- equipment lives in the inventory
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // ---- items
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) { return m_7197_(stack, false, traceItem); }
    /**
     * The randomly argument is ignored and the throw has no random spread, unlike Minecraft's
     * drop.
     */
    public ItemEntity m_7197_(ItemStack stack, boolean randomly, boolean traceItem) {
        if (stack.m_41619_() || m_9236_().f_46443_) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        if (traceItem) e.m_266426_(m_20148_());
        e.m_20256_(m_20154_().m_82490_(0.3));
        m_9236_().m_7967_(e);
        return e;
    }

    // ---- attack and interact
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // Only the attack-damage attribute counts; Minecraft also scales by attack strength and
        // adds criticals, enchantments, knockback and sweeps.
        float damage = (float) m_21133_(Attributes.f_22281_);
        ItemStack held = m_21205_();
        if (target.m_6469_(m_269291_().m_269075_(this), damage) && target instanceof LivingEntity living && !held.m_41619_()) held.m_41640_(living, this);
        m_6674_(InteractionHand.MAIN_HAND);
    }
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        InteractionResult r = target.m_6096_(this, hand);
        if (r.m_19077_()) return r;
        ItemStack held = m_21120_(hand);
        if (!held.m_41619_() && target instanceof LivingEntity living) return held.m_41647_(this, living, hand);
        return InteractionResult.PASS;
    }

    // ---- ticking
    @Override public void m_8119_() {
        // a sneaking rider wants to get off: the server lets it go (unless the dismount is refused), and the sneak ends
        if (!m_9236_().f_46443_ && m_6144_() && m_20159_()) { m_8127_(); m_20260_(false); }
        super.m_8119_();
        cooldowns.m_41518_();
        // Only crouch or stand are chosen; Minecraft also picks swimming, gliding, sleeping and
        // spin poses and checks that the pose fits.
        Pose want = m_6144_() && !abilities.f_35935_ ? Pose.CROUCHING : Pose.STANDING;
        if (m_20089_() != want && !m_20159_()) m_20124_(want);
    }
    /**
     * Only counts up; Minecraft's removes the entity once the count reaches 20.
     */
    @Override protected void m_6153_() { f_20919_++; }

    // ---- save
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ListTag items = new ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (s.m_41619_()) continue;
            // Armour and offhand are written as slots 36 to 40, where Minecraft writes 100 to 103
            // and 150; abilities, food and experience are not saved.
            CompoundTag t = new CompoundTag(); t.m_128344_("Slot", (byte) i); s.m_41739_(t); items.add(t);
        }
        tag.m_128365_("Inventory", items);
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag items = tag.m_128437_("Inventory", 10);
        inventory.m_6211_();
        for (int i = 0; i < items.size(); i++) { CompoundTag t = items.m_128728_(i); inventory.m_6836_(t.m_128445_("Slot") & 255, ItemStack.m_41712_(t)); }
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }
}
