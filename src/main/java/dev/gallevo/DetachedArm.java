/*
 * Models a player's detached arm: owner UUID, side, role and a recall flag live in synched entity
 * data so clients can see them. On the server the arm falls with drag, is removed once BodySystem
 * no longer reports the owner's arm as missing or this arm as the current one, and despawns by age
 * or depth. recall switches it to homing on BodySystem.shoulder, and arrival calls
 * BodySystem.attach. Clients run no logic and only interpolate toward the positions that m_6453_
 * receives.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class DetachedArm extends Entity {
    /**
     * The defaults are set in m_8097_: no owner, side 0, role "rick" and not recalling.
     */
    static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(DetachedArm.class, EntityDataSerializers.f_135041_);
    static final EntityDataAccessor<Integer> SIDE = SynchedEntityData.m_135353_(DetachedArm.class, EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<String> ROLE = SynchedEntityData.m_135353_(DetachedArm.class, EntityDataSerializers.f_135030_);
    static final EntityDataAccessor<Boolean> RECALL = SynchedEntityData.m_135353_(DetachedArm.class, EntityDataSerializers.f_135035_);

    /**
     * age and recallTicks exist only on the server, and recallTicks is not saved, so a reloaded
     * recalling arm restarts its speed ramp. steps and lx..lz serve the client's interpolation.
     */
    int age;
    int recallTicks;
    int steps;
    double lx;
    double ly;
    double lz;

    public DetachedArm(EntityType<?> type, Level level) {
        super(type, level);
    }

    protected void m_8097_() {
        f_19804_.m_135372_(OWNER, Optional.empty());
        f_19804_.m_135372_(SIDE, 0);
        f_19804_.m_135372_(ROLE, "rick");
        f_19804_.m_135372_(RECALL, false);
    }

    public UUID owner() { return f_19804_.m_135370_(OWNER).orElse(null); }
    public int side() { return f_19804_.m_135370_(SIDE); }
    public String role() { return f_19804_.m_135370_(ROLE); }
    public boolean recalling() { return f_19804_.m_135370_(RECALL); }

    /**
     * Must run on the server after spawning. The role is copied from the player's persistent
     * "rv_role" entry at that moment and does not follow later changes.
     */
    void configure(ServerPlayer player, int side) {
        f_19804_.m_135381_(OWNER, Optional.of(player.m_20148_()));
        f_19804_.m_135381_(SIDE, side);
        f_19804_.m_135381_(ROLE, player.getPersistentData().m_128461_("rv_role"));
    }

    /**
     * Resetting recallTicks restarts the speed ramp at 0.09. f_19794_ is set here and restored
     * from the flag on load.
     */
    void recall() {
        f_19804_.m_135381_(RECALL, true);
        recallTicks = 0;
        f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // Client side: step toward the last position sent by the server
            if (steps > 0) {
                // Each tick covers 1/steps of the remaining gap. With 0.9 left and steps at 3, the
                // arm moves 0.3 on each of three ticks and lands exactly on target.
                m_6034_(m_20185_() + (lx - m_20185_()) / steps, m_20186_() + (ly - m_20186_()) / steps, m_20189_() + (lz - m_20189_()) / steps);
                steps--;
            }
            return;
        }
        if (!(m_9236_() instanceof ServerLevel server)) return;
        age++;
        // Resolves to null when no owner is set or the owner is offline. An offline owner leaves a
        // falling arm in place.
        ServerPlayer player = owner() == null ? null : server.m_7654_().m_6846_().m_11259_(owner());
        // Removes stray copies: an online owner who is no longer missing an arm, or whose current
        // arm is another entity, clears this one.
        if (player != null && (!BodySystem.missing(player) || !BodySystem.isCurrent(player, this))) {
            m_146870_();
            return;
        }
        if (recalling()) {
            // Recall needs the owner alive and in the same level; otherwise the arm is dropped
            // instead of attached.
            if (player == null || !player.m_6084_() || player.m_9236_() != m_9236_()) {
                m_146870_();
                return;
            }
            // Fly back to the owner's shoulder, speeding up over time
            Vec3 goal = BodySystem.shoulder(player, side());
            Vec3 delta = goal.m_82546_(m_20182_());
            // Speed grows by 0.02 per tick: 0.09 at tick 0, 0.29 at tick 10, and capped at 0.70
            // from tick 31.
            double speed = Math.min(0.70D, 0.09D + recallTicks * 0.02D);
            // Capping the step at the remaining distance stops the arm overshooting the shoulder.
            m_20256_(delta.m_82541_().m_82490_(Math.min(speed, delta.m_82553_())));
            m_146884_(m_20182_().m_82549_(m_20184_()));
            recallTicks++;
            // The 80-tick limit attaches the arm even if it never gets within 0.25 blocks.
            if (delta.m_82553_() < 0.25D || recallTicks > 80) {
                BodySystem.attach(player);
                m_146870_();
            }
            return;
        }
        // Each tick adds 0.035 of downward pull and then keeps 94% of the velocity. Landing
        // further keeps only 65% of the horizontal speed.
        m_20256_(m_20184_().m_82520_(0, -0.035D, 0).m_82490_(0.94D));
        m_6478_(MoverType.SELF, m_20184_());
        if (m_20096_()) m_20256_(m_20184_().m_82542_(0.65D, 0, 0.65D));
        // age is saved, so the 12000-tick limit carries across reloads. Falling 8 blocks below the
        // level's minimum height also removes the arm.
        if (m_20186_() < m_9236_().m_141937_() - 8 || age > 12000) m_146870_();
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    /**
     * Rotation and teleport are ignored. steps is at least 1, so the client loop never divides by
     * zero and always reaches the target.
     */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        lx = x;
        ly = y;
        lz = z;
        this.steps = Math.max(1, steps);
    }

    protected void m_7378_(CompoundTag nbt) {
        // The owner is only restored when stored, which matches m_7380_ writing it only when
        // present.
        if (nbt.m_128403_("owner")) f_19804_.m_135381_(OWNER, Optional.of(nbt.m_128342_("owner")));
        f_19804_.m_135381_(SIDE, nbt.m_128451_("side"));
        f_19804_.m_135381_(ROLE, nbt.m_128461_("role"));
        f_19804_.m_135381_(RECALL, nbt.m_128471_("recall"));
        age = nbt.m_128451_("age");
        // Restoring f_19794_ from the flag makes a saved recalling arm resume exactly as recall()
        // left it.
        f_19794_ = recalling();
    }

    protected void m_7380_(CompoundTag nbt) {
        if (owner() != null) nbt.m_128362_("owner", owner());
        nbt.m_128405_("side", side());
        nbt.m_128359_("role", role());
        nbt.m_128379_("recall", recalling());
        nbt.m_128405_("age", age);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so the client builds this custom entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
