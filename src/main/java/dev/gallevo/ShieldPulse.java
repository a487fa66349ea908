/*
 * A short-lived entity that follows another entity, found by the numeric id in the synced TARGET
 * value. target(Entity) sets that id and moves the pulse onto the entity, and each tick then
 * copies the entity's position. The server removes the pulse once the entity is gone or dead, or
 * once its age passes 22 ticks. The id is also written to and read from saved data under "target".
 */
package dev.gallevo;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class ShieldPulse extends Entity {

  static final EntityDataAccessor<Integer> TARGET = SynchedEntityData.m_135353_(ShieldPulse.class, EntityDataSerializers.f_135028_);

  public ShieldPulse(EntityType<?> type, Level level) {
    super(type, level);
    // Turns off physics so the pulse can sit inside the entity it follows.
    this.f_19794_ = true;
  }

  protected void m_8097_() {
    this.f_19804_.m_135372_(TARGET, 0);
  }

  public int target() {
    return ((Integer) this.f_19804_.m_135370_(TARGET)).intValue();
  }

  public void target(Entity entity) {
    this.f_19804_.m_135381_(TARGET, entity.m_19879_());
    m_146884_(entity.m_20182_());
  }

  public void m_8119_() {
    super.m_8119_();
    Entity entity = m_9236_().m_6815_(target());
    if (entity != null)
      m_146884_(entity.m_20182_()); 
    // Only the server removes the pulse. A loaded id that matches no entity gets it removed on its
    // first server tick.
    if (!m_9236_().f_46443_ && (entity == null || !entity.m_6084_() || this.f_19797_ > 22))
      m_146870_(); 
  }
  
  protected void m_7378_(CompoundTag tag) {
    this.f_19804_.m_135381_(TARGET, tag.m_128451_("target"));
  }
  
  protected void m_7380_(CompoundTag tag) {
    tag.m_128405_("target", target());
  }

  public Packet<ClientGamePacketListener> m_5654_() {
    // Uses Forge's spawning packet so clients are told to create the entity.
    return NetworkHooks.getEntitySpawningPacket(this);
  }
}
