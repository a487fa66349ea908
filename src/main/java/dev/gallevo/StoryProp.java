/*
 * Entity with two synced values: an integer kind and a float grow, which the setter bounds to 0
 * and 1. Both values are written to NBT and read back under the keys "kind" and "grow". The
 * constructor sets f_19794_ and calls m_20242_(true). The field previous holds grow as it was
 * before the latest m_8119_ call reached super, so a reader can compare the old and new values.
 */
package dev.gallevo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class StoryProp extends Entity {
    static final EntityDataAccessor<Integer> KIND=SynchedEntityData.m_135353_(StoryProp.class,EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Float> GROW=SynchedEntityData.m_135353_(StoryProp.class,EntityDataSerializers.f_135029_);
    public float previous;
    public StoryProp(EntityType<?> type, Level level) { super((EntityType<? extends StoryProp>) type, level); this.f_19794_=true; this.m_20242_(true); }
    /**
     * Both synced keys are defined here with defaults of 0 and 0f. kind() and grow() read these
     * entries, so the keys must exist before either getter is called.
     */
    protected void m_8097_() { f_19804_.m_135372_(KIND,0); f_19804_.m_135372_(GROW,0f); }
    public int kind() { return f_19804_.m_135370_(KIND); } public void kind(int value) { f_19804_.m_135381_(KIND,value); }
    /**
     * The setter passes the value through Mth.m_14036_ with bounds 0 and 1, so every write goes
     * through the same limits, including values loaded from NBT.
     */
    public float grow() { return f_19804_.m_135370_(GROW); } public void grow(float value) { f_19804_.m_135381_(GROW,Mth.m_14036_(value,0,1)); }
    /**
     * previous is captured before super.m_8119_ runs, so any change to grow during that call is
     * not reflected in it.
     */
    public void m_8119_() { previous=grow(); super.m_8119_(); }
    public boolean m_6087_() { return false; }
    /**
     * Loading goes through the kind and grow setters rather than writing the synced data directly,
     * so saved values get the same bounds as live ones.
     */
    protected void m_7378_(CompoundTag tag) { kind(tag.m_128451_("kind")); grow(tag.m_128457_("grow")); }
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("kind",kind()); tag.m_128350_("grow",grow()); }
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
