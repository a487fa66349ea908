// Plain stand-in for net.minecraft.world.entity.item.ItemEntity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A dropped stack: falls, and is picked up by a player who touches it once its pickup delay is over. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay, age;
    private java.util.UUID thrower;
    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z); this.item = stack;
        m_146922_(f_19796_.m_188501_() * 360F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
    }
    @Override protected void m_8097_() {}
    public ItemStack m_32055_() { return item; }
    public void m_32010_(int delay) { pickupDelay = delay; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public void m_266426_(java.util.UUID id) { thrower = id; }
    public Entity m_19749_() { return thrower != null && m_9236_() instanceof net.minecraft.server.level.ServerLevel s ? s.m_8791_(thrower) : null; }
    @Override public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82542_(m_20096_() ? 0.5 : 0.98, 0.98, m_20096_() ? 0.5 : 0.98));
        if (m_9236_().f_46443_) return;
        if (++age >= 6000) { m_146870_(); return; }
        // The item searches for players itself; the game instead collects on player touch, skips
        // players other than an intended owner, and merges nearby stacks, none of which happens
        // here.
        if (pickupDelay == 0) for (Player p : m_9236_().m_45976_(Player.class, m_20191_().m_82377_(1, 0.5, 1))) {
            if (!p.m_6084_() || p.m_5833_()) continue;
            p.m_150109_().m_36054_(item);
            if (item.m_41619_()) { m_146870_(); return; }
        }
    }
    /**
     * The thrower is not saved, unlike the game.
     */
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128376_("Age", (short) age); tag.m_128376_("PickupDelay", (short) pickupDelay); if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag())); }
    @Override protected void m_7378_(CompoundTag tag) { age = tag.m_128448_("Age"); pickupDelay = tag.m_128448_("PickupDelay"); item = ItemStack.m_41712_(tag.m_128469_("Item")); }
}
