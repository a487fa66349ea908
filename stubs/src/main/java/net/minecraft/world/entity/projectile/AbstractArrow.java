// Plain stand-in for net.minecraft.world.entity.projectile.AbstractArrow of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Flies with gravity; hits the first entity for base damage x speed, sticks in blocks and is removed after a while. */
public abstract class AbstractArrow extends Projectile {
    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
    public Pickup f_36705_ = Pickup.DISALLOWED;
    private double baseDamage = 2.0; private boolean inGround; private int life;
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level); m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_()); m_5602_(shooter);
    }
    @Override protected void m_8097_() {}
    public void m_36781_(double d) { baseDamage = d; }
    @Override public void m_8119_() {
        super.m_8119_();
        if (inGround) { if (++life >= 1200) m_146870_(); return; }
        if (!m_9236_().f_46443_) {
            HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
            if (hit.m_6662_() != HitResult.Type.MISS) { m_6532_(hit); if (m_213877_()) return; }
        }
        if (inGround) return;
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        // Drag is 0.99 a tick everywhere; Minecraft uses a stronger drag for arrows in water.
        m_20256_(m_20184_().m_82490_(0.99).m_82520_(0, m_20068_() ? 0 : -0.05, 0));
    }
    @Override protected void m_5790_(EntityHitResult hit) {
        Entity target = hit.m_82443_();
        // No critical bonus, fire or knockback is applied, unlike Minecraft's arrow hit.
        int damage = (int) Math.ceil(Math.max(m_20184_().m_82553_() * baseDamage, 0));
        Entity owner = m_19749_();
        if (target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage)) m_146870_();
        else m_20256_(m_20184_().m_82490_(-0.1));
    }
    @Override protected void m_8060_(BlockHitResult hit) { inGround = true; m_20256_(net.minecraft.world.phys.Vec3.f_82478_); m_146884_(hit.m_82450_()); }
    @Override protected void m_7380_(CompoundTag tag) { super.m_7380_(tag); tag.m_128347_("damage", baseDamage); tag.m_128379_("inGround", inGround); tag.m_128344_("pickup", (byte) f_36705_.ordinal()); }
    @Override protected void m_7378_(CompoundTag tag) { super.m_7378_(tag); if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage"); inGround = tag.m_128471_("inGround"); f_36705_ = Pickup.values()[Math.min(2, Math.max(0, tag.m_128445_("pickup")))]; }
}
