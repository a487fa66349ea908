// Plain stand-in for net.minecraft.world.entity.Entity of Minecraft 1.20.1, made for this project.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityMountEvent;

public abstract class Entity {
    static final AtomicInteger IDS = new AtomicInteger();
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
    }
    @FunctionalInterface public interface MoveFunction { void m_20372_(Entity entity, double x, double y, double z); }

    private final EntityType<?> type;
    private Level level;
    private int id = IDS.incrementAndGet();
    private UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private boolean onGround, noGravity, invisible, invulnerable, customNameVisible, shiftKey, sprinting;
    private Component customName;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int ticksFrozen;
    private float fdSeen;
    public float f_19789_;
    public float fallDistance;
    public boolean f_19794_;
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int tickCount;
    public int f_19802_;
    public final SynchedEntityData f_19804_;
    public boolean f_19812_;
    public boolean f_19850_;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    public boolean f_19862_, f_19863_, f_19864_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
        var size = new EntityEvent.Size(this, Pose.STANDING, this.dimensions, this.m_6380_(Pose.STANDING, this.dimensions));
        MinecraftForge.EVENT_BUS.post(size);
        this.dimensions = size.getNewSize();
        this.eyeHeight = size.getNewEyeHeight();
        this.bb = m_142242_();
    }

    // ---- identity
    public EntityType<?> m_6095_() { return type; }
    public int m_19879_() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    public void m_284535_(Level level) { this.level = level; }
    public RandomSource m_217043_() { return f_19796_; }
    public RandomSource getRandom() { return f_19796_; }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    /** Stand-in helper: the client mirror shares the server player's persistent data object. */
    public void setPersistentDataStandIn(CompoundTag tag) { this.persistentData = tag; }
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }
    public boolean m_8077_() { return customName != null; }
    public void m_6593_(Component name) { this.customName = name; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public void m_213846_(Component message) {}
    public boolean m_20310_(int level) { return false; }

    // ---- synched data / save
    protected abstract void m_8097_();
    public void m_7350_(EntityDataAccessor<?> key) {}
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    /**
     * Returns null here, where the game declares it abstract so each entity type builds its own
     * spawn packet.
     */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }
    /**
     * Writes only position, motion, rotation, fall distance, the ground flag, UUID, three flags
     * and ForgeData before the subclass data; the game also writes air, fire, custom name, tags,
     * passengers and more.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(motion.f_82479_, motion.f_82480_, motion.f_82481_));
        ListTag rot = new ListTag(); rot.add(FloatTag.m_128566_(yRot)); rot.add(FloatTag.m_128566_(xRot)); tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (invisible) tag.m_128379_("Invisible", true);
        if (invulnerable) tag.m_128379_("Invulnerable", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    public boolean m_20223_(CompoundTag tag) {
        // A passenger is saved here like any entity; the game's version returns false for one,
        // leaving it to be saved with its vehicle.
        if (removalReason != null && !removalReason.m_146966_()) return false;
        String id = m_20078_(); if (id == null) return false;
        tag.m_128359_("id", id); m_20240_(tag); return true;
    }
    public String m_20078_() { var key = EntityType.m_20613_(type); return key == null ? null : key.toString(); }
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6), mo = tag.m_128437_("Motion", 6), rot = tag.m_128437_("Rotation", 5);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        if (mo.size() == 3) m_20334_(mo.m_128772_(0), mo.m_128772_(1), mo.m_128772_(2));
        if (rot.size() == 2) { m_146922_(rot.m_128775_(0)); m_146926_(rot.m_128775_(1)); }
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity"); invisible = tag.m_128471_("Invisible"); invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }
    private static ListTag doubles(double... v) { ListTag l = new ListTag(); for (double d : v) l.add(DoubleTag.m_128500_(d)); return l; }

    // ---- position and rotation
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double m_20188_() { return y + eyeHeight; }
    public int m_146903_() { return Mth.m_14107_(x); }
    public int m_146904_() { return Mth.m_14107_(y); }
    public int m_146907_() { return Mth.m_14107_(z); }
    public int getBlockX() { return m_146903_(); }
    public int getBlockY() { return m_146904_(); }
    public int getBlockZ() { return m_146907_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 getEyePosition() { return m_146892_(); }
    public float m_20192_() { return eyeHeight; }
    public void m_20343_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); this.bb = m_142242_(); }
    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public void m_20219_(Vec3 pos) { m_146884_(pos); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z); f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_146922_(yaw); m_146926_(pitch); f_19859_ = yaw; f_19860_ = pitch;
    }
    public void moveTo(double x, double y, double z, float yaw, float pitch) { m_7678_(x, y, z, yaw, pitch); }
    public void moveTo(Vec3 pos) { m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, xRot); }
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); for (Entity p : passengers) m_19956_(p, Entity::m_6034_); }
    public void teleportTo(double x, double y, double z) { m_6021_(x, y, z); }
    public void m_6453_(double x, double y, double z, float yaw, float pitch, int steps, boolean teleport) { m_6034_(x, y, z); m_146922_(yaw); m_146926_(pitch); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yaw) { if (Float.isFinite(yaw)) this.yRot = yaw; }
    public void m_146926_(float pitch) { if (Float.isFinite(pitch)) this.xRot = pitch; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float m_6080_() { return 0; }
    public void m_5616_(float yaw) {}
    public void m_5618_(float yaw) {}
    public Direction m_6350_() { return Direction.m_122364_(yRot); }
    public Vec3 m_20154_() { return m_20252_(1); }
    public Vec3 getLookAngle() { return m_20154_(); }
    /**
     * The partial tick is ignored and the current rotation used; the game blends previous and
     * current rotation by it when it is not 1.
     */
    public Vec3 m_20252_(float partial) {
        float p = xRot * 0.017453292F, yw = -yRot * 0.017453292F;
        float cy = Mth.m_14089_(yw), sy = Mth.m_14031_(yw), cp = Mth.m_14089_(p), sp = Mth.m_14031_(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public void m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = target.f_82479_ - from.f_82479_, dy = target.f_82480_ - from.f_82480_, dz = target.f_82481_ - from.f_82481_;
        double h = Math.sqrt(dx * dx + dz * dz);
        m_146926_(Mth.m_14177_((float) (-(Mth.m_14136_(dy, h) * 57.2957763671875D))));
        m_146922_(Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F));
        m_5616_(yRot); f_19860_ = xRot; f_19859_ = yRot;
    }

    // ---- motion
    public Vec3 m_20184_() { return motion; }
    public Vec3 getDeltaMovement() { return motion; }
    public void m_20256_(Vec3 v) { this.motion = v; }
    public void m_20334_(double x, double y, double z) { this.motion = new Vec3(x, y, z); }
    public void m_5997_(double x, double y, double z) { this.motion = motion.m_82520_(x, y, z); this.f_19812_ = true; }
    public boolean m_20096_() { return onGround; }
    public boolean onGround() { return onGround; }
    public void m_6853_(boolean g) { this.onGround = g; }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean v) { this.noGravity = v; }
    /** Moves by the given delta; lands on the top of a non-air block below (no walls). */
    public void m_6478_(MoverType type, Vec3 d) {
        if (f_19794_) { m_6034_(x + d.f_82479_, y + d.f_82480_, z + d.f_82481_); onGround = false; positionPassengers(); return; }
        double nx = x + d.f_82479_, ny = y + d.f_82480_, nz = z + d.f_82481_;
        boolean landed = false;
        f_19862_ = false; f_19863_ = false;
        if (d.f_82480_ <= 0) {
            BlockPos feet = BlockPos.m_274561_(nx, ny - 1.0E-4, nz);
            // Only the block under the new feet is tested, so a step that crosses a solid block
            // and ends above air passes through it; the game sweeps the whole box against every
            // shape on the way.
            if (!level.m_8055_(feet).m_60795_() && ny - 1.0E-4 < feet.m_123342_() + 1 && y >= feet.m_123342_() + 1 - 1.0E-3 - 0.6) {
                ny = feet.m_123342_() + 1; landed = true; f_19863_ = true;
            }
        } else {
            BlockPos head = BlockPos.m_274561_(nx, ny + m_20206_(), nz);
            if (!level.m_8055_(head).m_60795_() && level.m_8055_(BlockPos.m_274561_(x, y + m_20206_(), z)).m_60795_()) { ny = y; f_19863_ = true; motion = new Vec3(motion.f_82479_, 0, motion.f_82481_); }
        }
        m_6034_(nx, ny, nz);
        boolean was = onGround;
        onGround = landed;
        if (landed && motion.f_82480_ < 0) motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
        BlockPos below = BlockPos.m_274561_(nx, ny - 0.2, nz);
        m_7840_(d.f_82480_, onGround, level.m_8055_(below), below);
        positionPassengers();
    }
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        // Fall damage is dealt directly with multiplier 1 and the fall source, skipping the
        // landed-on block's fallOn, which in the game can change the outcome, as a hay bale does.
        if (onGround) { if (f_19789_ > 0) { m_142535_(f_19789_, 1.0F, m_269291_().m_268989_()); } f_19789_ = 0; }
        else if (dy < 0) f_19789_ -= (float) dy;
    }
    /**
     * Does nothing here; the game's base version passes the fall on to each passenger before
     * returning false.
     */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    protected void m_5834_() { f_19864_ = true; }
    public boolean m_20365_(Entity e) { return m_20201_() == e.m_20201_(); }
    private void positionPassengers() { for (Entity p : List.copyOf(passengers)) m_19956_(p, Entity::m_6034_); }

    // ---- size
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    protected float m_6380_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public AABB m_20191_() { return bb; }
    public AABB getBoundingBox() { return bb; }
    protected AABB m_142242_() { return dimensions.m_20393_(x, y, z); }
    public void m_6210_() {
        EntityDimensions dims = m_6972_(pose);
        var size = new EntityEvent.Size(this, pose, dims, m_6380_(pose, dims));
        MinecraftForge.EVENT_BUS.post(size);
        this.dimensions = size.getNewSize();
        this.eyeHeight = size.getNewEyeHeight();
        this.bb = m_142242_();
    }
    public Pose m_20089_() { return pose; }
    public void m_20124_(Pose pose) { if (this.pose == pose) return; this.pose = pose; m_6210_(); }

    // ---- ticking
    public void m_8119_() { m_6075_(); }
    public void m_6075_() {
        // Two fields stand for one game field: a write to fallDistance reaches f_19789_ only here
        // at the next tick, and f_19789_ is copied back at the end, so the two can disagree in
        // between.
        if (fallDistance != fdSeen) f_19789_ = fallDistance;
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        if (vehicle != null && vehicle.m_213877_()) m_8127_();
        if (vehicle != null) vehicle.m_19956_(this, Entity::m_6034_);
        if (f_19802_ > 0) f_19802_--;
        f_19797_++;
        // tickCount is overwritten from f_19797_ each tick, so a write to it alone does not last;
        // the game has one counter.
        tickCount = f_19797_;
        fallDistance = fdSeen = f_19789_;
    }

    // ---- removal
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void m_142687_(RemovalReason reason) { m_146912_(reason); }
    public void m_146912_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (level != null) level.removeEntityStandIn(this); // leaves the level's lookups at once, as in the game
        // Passengers are ejected here only when the passed reason destroys; the game ejects them
        // on every removal.
        if (reason.m_146965_()) { m_20153_(); if (vehicle != null) m_8127_(); }
    }
    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    public boolean m_6084_() { return removalReason == null; }
    public boolean isAlive() { return m_6084_(); }

    // ---- passengers and vehicle
    /** While the client ticks it sees the server's entities, with its own player among their passengers in place of
     *  the server twin (set by Minecraft.tick, lifted while a packet is handled on the server). */
    public static Function<Entity, Entity> standInClientView;
    public List<Entity> m_20197_() { return standInClientView == null ? List.copyOf(passengers) : passengers.stream().map(standInClientView).toList(); }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public boolean isPassenger() { return m_20159_(); }
    public Entity m_20201_() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    public boolean m_20363_(Entity e) { for (Entity p : passengers) if (p == e || p.m_20363_(e)) return true; return false; }
    public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this || vehicle.m_20201_() == this) return false;
        if (!force && !vehicle.m_7310_(this)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, true))) return false;
        if (this.vehicle != null) m_8127_();
        m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_19956_(this, Entity::m_6034_);
        return true;
    }
    public void m_8127_() {
        Entity v = vehicle;
        if (v == null) return;
        if (!v.m_213877_() && MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, v, level, false))) return;
        vehicle = null;
        v.passengers.remove(this);
    }
    public void m_20153_() { for (Entity p : List.copyOf(passengers)) p.m_8127_(); }
    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    public LivingEntity m_6688_() { return null; }
    public Vec3 m_7688_(LivingEntity passenger) { return new Vec3(x, bb.f_82292_, z); }
    public double m_6048_() { return m_20206_() * 0.75; }
    public double m_6049_() { return 0; }
    protected void m_19956_(Entity passenger, MoveFunction move) {
        if (!passengers.contains(passenger)) return;
        move.m_20372_(passenger, x, y + m_6048_() + passenger.m_6049_(), z);
    }

    // ---- distance
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }

    // ---- flags
    public boolean m_6144_() { return shiftKey; }
    public void m_20260_(boolean v) { shiftKey = v; }
    public boolean m_6047_() { return shiftKey; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isSprinting() { return sprinting; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean v) { invisible = v; }
    public boolean m_20147_() { return invulnerable; }
    public void m_20331_(boolean v) { invulnerable = v; }
    public boolean m_20069_() { return false; }
    /**
     * Always false here; the game reports whether the entity is in water.
     */
    public boolean isInWater() { return false; }
    public boolean m_20070_() { return false; }
    public boolean m_6069_() { return false; }
    public boolean m_5803_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    public boolean m_6109_() { return false; }
    public boolean m_142079_() { return true; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int t) { ticksFrozen = t; }
    public int m_146891_() { return 140; }
    public boolean m_146890_() { return ticksFrozen >= m_146891_(); }

    // ---- damage and interaction
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Ignores the source: the game lets a source tagged to bypass invulnerability, or a creative
     * player, through an invulnerable entity.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable; }
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_6457_(net.minecraft.server.level.ServerPlayer player) {}
    public void m_6452_(net.minecraft.server.level.ServerPlayer player) {}
    /** spawnAtLocation: the stack dropped where the entity stands, to be picked up after the default delay. */
    public net.minecraft.world.entity.item.ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        net.minecraft.world.entity.item.ItemEntity e = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        e.m_32010_(10); level.m_7967_(e); return e;
    }
    public net.minecraft.world.phys.HitResult m_19907_(double distance, float partial, boolean fluids) {
        Vec3 eye = m_146892_(), end = eye.m_82549_(m_20154_().m_82490_(distance));
        return level.m_45547_(new net.minecraft.world.level.ClipContext(eye, end, net.minecraft.world.level.ClipContext.Block.OUTLINE,
                fluids ? net.minecraft.world.level.ClipContext.Fluid.ANY : net.minecraft.world.level.ClipContext.Fluid.NONE, this));
    }

    // ---- dimensions / teleport
    /** Moves this same object to the destination level: out of the old level's entity list, into the new one. */
    public Entity changeDimension(ServerLevel dest, ITeleporter teleporter) {
        if (!(level instanceof ServerLevel from) || m_213877_()) return null;
        PortalInfo info = teleporter.getPortalInfo(this, dest, d -> new PortalInfo(m_20182_(), motion, yRot, xRot));
        if (info == null) return null;
        // The game instead creates a fresh entity of the same type at the destination, copies this
        // one's data into it and removes this one.
        Function<Boolean, Entity> reposition = spawnPortal -> {
            m_20153_(); m_8127_();
            if (from != dest) { from.removeEntityStandIn(this); this.level = dest; dest.m_7967_(this); }
            m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_, info.f_77679_);
            m_20256_(info.f_77677_);
            return this;
        };
        return teleporter.placeEntity(this, from, dest, yRot, reposition);
    }
    /** Stand-in helper for the launcher and ServerPlayer: move to another level at the given spot. */
    public void moveToLevelStandIn(ServerLevel dest, double x, double y, double z, float yaw, float pitch) {
        if (level != dest) { m_20153_(); m_8127_(); if (level instanceof ServerLevel from) from.removeEntityStandIn(this); this.level = dest; dest.m_7967_(this); }
        m_7678_(x, y, z, yaw, pitch);
    }

    /**
     * The game's form also names the level and rounds coordinates to two decimals.
     */
    @Override public String toString() { return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]"; }
}
