/*
 * Flying-disc entity whose state lives on the server and reaches clients through synced entity
 * data: the seat string, canopy, lights, module bitmask, repair countdown, energy and hull health.
 * The client only interpolates position and animates the canopy. Seats live in a server-side map
 * from UUID to seat index. seatOf fills that map lazily, syncSeats flattens it into a "uuid:seat"
 * string, and clients parse the string back. Axis input from input or autopilot is honoured in the
 * tick only for about ten game ticks after it is stamped, and only with the canopy closed. Saved
 * data is read with modules before energy, because the energy clamp depends on the capacity bit.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Летающий диск: пять мест (пилот и четыре пассажира), складной купол,
 * модули и запас энергии. */
public class Saucer extends Entity {
    /**
     * Holds the comma-joined "uuid:seat" string built by syncSeats; on the client, seatOf reads
     * seats from this value first.
     */
    static final EntityDataAccessor<String> SEATSYNC = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135030_);
    static final EntityDataAccessor<Boolean> CANOPY = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135035_);
    static final EntityDataAccessor<Boolean> LIGHTS = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135035_);
    /**
     * Bitmask: bit 1 cuts incoming damage to 75%, bit 2 raises capacity to 2000, and bit 4 lowers
     * the boost energy cost by one.
     */
    static final EntityDataAccessor<Integer> MODULES = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135028_);
    /**
     * Countdown set to 30 by repairPulse and lowered by one on each server tick while positive.
     */
    static final EntityDataAccessor<Integer> REPAIR = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Integer> ENERGY = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135028_);
    /**
     * Hull health kept in 0–100; when hurt drops it to zero or below, the disc is destroyed.
     */
    static final EntityDataAccessor<Float> HEALTH = SynchedEntityData.m_135353_(Saucer.class, EntityDataSerializers.f_135029_);

    /** Локальные координаты сидений на диске. */
    public static final double[][] SEATS = { { -0.78, 1.65, 1.05 }, { 0.78, 1.65, 1.05 },
            { -1.35, 1.65, -0.8 }, { 0, 1.65, -0.8 }, { 1.35, 1.65, -0.8 } };
    /** Выставляется при разрушении корпуса перед высадкой пассажиров. */
    public transient boolean transferring;
    /**
     * Server-side seat table keyed by rider UUID; reserve can add entries for entities not yet
     * aboard, and release removes them.
     */
    private final Map<UUID, Integer> seats = new HashMap<>();
    /**
     * Owning player's UUID; when null, registry refresh, reactor lookup and owner repair or
     * actions are all skipped.
     */
    UUID owner;
    /**
     * Control axes, each clamped to [-1, 1]; the tick zeroes them whenever input is stale, there
     * is no pilot, or the canopy is open.
     */
    private float forward, strafe, vertical;
    /**
     * Game time of the last accepted input; -999 makes the gap to any current time larger than 10,
     * so input starts out stale.
     */
    private long inputAt = -999;
    private boolean boost;
    /**
     * Client interpolation state: the target from the lerp handler and the number of remaining
     * steps, starting at 3.
     */
    private int lerpSteps;
    private double lx, ly, lz;
    private float lyaw;
    /** Плавная анимация купола: 1 — открыт, 0 — закрыт. */
    public float canopyAmount = 1, canopyOld = 1;
    /**
     * Ticks left before another action packet is accepted; set to 8 per accepted action.
     */
    private int actionCooldown;

    /**
     * Gravity is switched off because the tick sets all vertical motion itself.
     */
    public Saucer(EntityType<? extends Saucer> t, Level l) {
        super(t, l);
        m_20242_(true);
        f_19850_ = true;
    }
    /**
     * Defaults for a new disc: empty seat string, no modules, canopy open, lights off, 100 health
     * and 1000 energy.
     */
    @Override protected void m_8097_() {
        f_19804_.m_135372_(SEATSYNC, "");
        f_19804_.m_135372_(MODULES, 0);
        f_19804_.m_135372_(REPAIR, 0);
        f_19804_.m_135372_(CANOPY, true);
        f_19804_.m_135372_(LIGHTS, false);
        f_19804_.m_135372_(HEALTH, 100f);
        f_19804_.m_135372_(ENERGY, 1000);
    }

    /**
     * Current energy, kept between 0 and capacity by addEnergy and by the load clamp.
     */
    public int energy() { return f_19804_.m_135370_(ENERGY); }
    public void addEnergy(int n) {
        // The sum is taken as a long so that an extreme n cannot overflow before clamping; e.g.
        // energy 1990, capacity 2000 and n=50 store 2000.
        f_19804_.m_135381_(ENERGY, (int) Math.max(0, Math.min(capacity(), (long) energy() + n)));
    }
    public int modules() { return f_19804_.m_135370_(MODULES); }
    /**
     * Capacity depends on module bit 2, so removing that bit would not shrink energy that is
     * already stored.
     */
    public int capacity() { return (modules() & 2) != 0 ? 2000 : 1000; }
    public int repairAnimation() { return f_19804_.m_135370_(REPAIR); }
    /** Устанавливает модуль (битовая маска). */
    void install(int m) { f_19804_.m_135381_(MODULES, modules() | m); }
    /**
     * NaN, infinite, zero or negative amounts are ignored; the result is capped at 100.
     */
    void repair(float amount) {
        if (Float.isFinite(amount) && amount > 0F) {
            f_19804_.m_135381_(HEALTH, Math.min(100F, health() + amount));
        }
    }
    /**
     * Starts the 30-tick repair countdown; particles and sound are produced only on a server
     * level.
     */
    void repairPulse() {
        f_19804_.m_135381_(REPAIR, 30);
        if (m_9236_() instanceof ServerLevel s) {
            s.m_8767_(ParticleTypes.f_175830_, m_20185_(), m_20186_() + 1, m_20189_(), 30, 2, .5, 2, .03);
            s.m_5594_(null, m_20183_(), SoundEvents.f_11671_,
                    SoundSource.PLAYERS, .5F, 1.4F);
        }
    }
    public boolean canopyOpen() { return f_19804_.m_135370_(CANOPY); }
    public boolean lights() { return f_19804_.m_135370_(LIGHTS); }
    public float health() { return f_19804_.m_135370_(HEALTH); }

    /**
     * Reports true only on the server side, where movement is computed.
     */
    @Override public boolean m_6109_() { return !m_9236_().f_46443_; }
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_5829_() { return true; }
    @Override public boolean m_6094_() { return false; }

    /** Передаёт клиенту назначения мест в виде строки uuid:место. */
    public void syncSeats() {
        // Runs only on the server; an empty table yields an empty string, which on the client
        // splits into one part that matches nobody.
        if (!m_9236_().f_46443_) {
            f_19804_.m_135381_(SEATSYNC, seats.entrySet().stream()
                    .map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",")));
        }
    }
    /** Место сущности; при необходимости назначает ей свободное. */
    public int seatOf(Entity entity) {
        // On the client the synced string is searched first; an entity not listed in it falls
        // through to the local table below.
        if (m_9236_().f_46443_) {
            for (var part : f_19804_.m_135370_(SEATSYNC).split(",")) {
                var values = part.split(":");
                if (values.length == 2 && values[0].equals(entity.m_20148_().toString())) {
                    try {
                        int seat = Integer.parseInt(values[1]);
                        // A seat that is out of range or cannot be parsed gives -1, so callers
                        // never index outside SEATS.
                        return seat >= 0 && seat < SEATS.length ? seat : -1;
                    } catch (NumberFormatException ignored) {
                        return -1;
                    }
                }
            }
        }
        var stored = seats.get(entity.m_20148_());
        // A valid stored seat wins; otherwise a free seat is picked and remembered, without
        // syncing.
        if (stored != null && stored >= 0 && stored < SEATS.length) return stored;
        int assigned = chooseSeat(entity);
        if (assigned >= 0) seats.put(entity.m_20148_(), assigned);
        return assigned;
    }
    /**
     * Occupancy counts only current passengers' stored seats, so an entry reserved for someone not
     * yet aboard does not block the seat. Returns the lowest free index, or -1.
     */
    private int chooseSeat(Entity entity) {
        boolean[] occupied = new boolean[SEATS.length];
        for (Entity rider : m_20197_()) {
            if (rider == entity) continue;
            var seat = seats.get(rider.m_20148_());
            if (seat != null && seat >= 0 && seat < SEATS.length) occupied[seat] = true;
        }
        // Место пилота (0) доступно только игрокам и Рику.
        for (int i = entity instanceof Player || entity instanceof RickCompanion ? 0 : 1; i < SEATS.length; i++) {
            if (!occupied[i]) return i;
        }
        return -1;
    }
    /** Заранее резервирует место для сущности, если оно есть. */
    public boolean reserve(Entity entity) {
        // A rider who is already aboard counts as success, and their seat stays unchanged.
        if (m_20197_().contains(entity)) return true;
        int seat = chooseSeat(entity);
        if (seat < 0) return false;
        seats.put(entity.m_20148_(), seat); syncSeats(); return true;
    }
    /** Освобождает место сущности. */
    public void release(Entity entity) { seats.remove(entity.m_20148_()); syncSeats(); }
    /** Управляет кораблём только сидящий на месте пилота. */
    @Override public LivingEntity m_6688_() {
        // Returns the first living passenger on seat 0, or null; calling seatOf may assign seats
        // to riders who have none.
        for (Entity rider : m_20197_()) {
            if (seatOf(rider) == 0 && rider instanceof LivingEntity living) return living;
        }
        return null;
    }
    /** Посадка возможна, пока есть подходящее свободное место. */
    @Override protected boolean m_7310_(Entity passenger) {
        // Needs both room (fewer than five riders) and a seat this candidate may take; a
        // non-player cannot board when only seat 0 is free.
        return m_20197_().size() < SEATS.length && chooseSeat(passenger) >= 0;
    }
    /** Пересаживает игрока на следующее свободное место. */
    public void cycleSeat(Player player) {
        // Only riders of this disc can change seats.
        if (player.m_20202_() != this) return;
        int original = seatOf(player);
        // Walks the seats after the current one with wraparound; e.g. from seat 4, step 1 gives
        // seat 0. Step 5 returns to the player's own seat, so that seat is chosen when every other
        // one is taken.
        for (int step = 1; step <= SEATS.length; step++) {
            int cursor = (original + step) % SEATS.length;
            boolean free = true;
            for (Entity rider : m_20197_()) {
                if (rider != player && seatOf(rider) == cursor) { free = false; }
            }
            if (free) {
                seats.put(player.m_20148_(), cursor); syncSeats();
                player.m_5661_(Component.m_237113_(cursor == 0 ? "Место пилота" : "Место пассажира " + cursor), true);
                return;
            }
        }
        player.m_5661_(Component.m_237113_("Свободных мест для пересадки нет."), true);
    }
    /** Восстанавливает место, если его не занял никто другой. */
    public void restoreSeat(Entity rider, int seat) {
        // Keeps the rider's entry unchanged when another UUID already holds that seat, but syncs
        // in every case.
        if (seat >= 0 && seat < SEATS.length && !seats.entrySet().stream()
                .anyMatch(e -> !e.getKey().equals(rider.m_20148_()) && e.getValue() == seat)) {
            seats.put(rider.m_20148_(), seat);
        }
        syncSeats();
    }
    /** Назначает Рика пилотом, если он на борту и место пилота свободно. */
    public void offerPilot(RickCompanion npc) {
        // Takes seat 0 only while the NPC rides this disc and no living rider sits on it; the
        // NPC's previous seat entry is overwritten.
        if (npc.m_20202_() == this && m_6688_() == null) {
            seats.put(npc.m_20148_(), 0); syncSeats();
        }
    }
    /** Игрок на борту — пилот или владелец диска. */
    public boolean pilotOrOwner(Player player) {
        // && binds tighter than ||, so the player must be aboard and also be either the pilot or
        // the owner.
        return player.m_20202_() == this && (m_6688_() == player
                || owner != null && owner.equals(player.m_20148_()));
    }
    /** Автопилот Рика задаёт те же оси, что и клавиатурный ввод пилота. */
    public void autopilot(RickCompanion npc, float fwd, float strafeInput, float vert) {
        // Accepted only from the NPC that is the current pilot and only with finite axes; boost is
        // always cleared and the input time is stamped.
        if (m_6688_() != npc || !Float.isFinite(fwd)
                || !Float.isFinite(strafeInput) || !Float.isFinite(vert)) return;
        forward = Mth.m_14036_(fwd, -1, 1); strafe = Mth.m_14036_(strafeInput, -1, 1);
        vertical = Mth.m_14036_(vert, -1, 1); boost = false; inputAt = m_9236_().m_46467_();
    }
    public void closeCanopy() { f_19804_.m_135381_(CANOPY, false); }

    /**
     * Matches the seat height 1.65 in SEATS.
     */
    @Override public double m_6048_() { return 1.65; }
    @Override protected void m_19956_(Entity rider, MoveFunction move) {
        // A rider without a valid seat is left where it is.
        int seat = seatOf(rider);
        if (seat < 0) return;
        double[] s = SEATS[Math.min(seat, 4)];
        // Локальное сиденье должно вращаться вместе с диском, иначе позиция
        // пассажира не совпадает с визуально повёрнутой моделью.
        Vec3 local = new Vec3(s[0], s[1], s[2]).m_82524_(-m_146908_() * 0.017453292F);
        // Aligns the rider's body yaw with the disc and clears its fall distance every positioning
        // pass.
        if (rider instanceof LivingEntity living) living.m_5618_(m_146908_());
        rider.f_19789_ = 0;
        // Высота посадки зависит от масштаба персонажа: у Морти он 0.86.
        var riderRole = rider instanceof MortyCompanion morty ? (morty.isRick() ? "" : "morty")
                : rider instanceof Player player
                ? (m_9236_().f_46443_ ? Gallevo.CLIENT_ROLES.get(player.m_20148_())
                : player.getPersistentData().m_128461_("rv_role"))
                : "";
        float seatedScale = "morty".equals(riderRole) ? .86F : 1F;
        // The height comes only from scale, not from the seat's y value: scale 1 gives 0.96875 and
        // scale 0.86 gives 1.07375.
        double bodyRoot = 1.71875 - .75 * seatedScale;
        move.m_20372_(rider, m_20185_() + local.f_82479_, m_20186_() + bodyRoot, m_20189_() + local.f_82481_);
    }

    /**
     * The disc takes no fall damage and keeps its fall distance at zero.
     */
    @Override public boolean m_142535_(float d, float m, DamageSource s) { f_19789_ = 0; return false; }
    @Override protected void m_7840_(double v, boolean g, BlockState st, BlockPos p) { f_19789_ = 0; }
    /**
     * Clears the passenger's fall distance and stores game time + 40 as "rv_landing_grace". On the
     * server it tries eight points 45° apart at radius 5 and returns the first spot that
     * TravelSystem.safe accepts; otherwise it places the passenger 4.6 blocks above the disc.
     */
    @Override public Vec3 m_7688_(LivingEntity passenger) {
        passenger.f_19789_ = 0;
        passenger.getPersistentData().m_128356_("rv_landing_grace", m_9236_().m_46467_() + 40);
        if (m_9236_() instanceof ServerLevel server) {
            for (int i = 0; i < 8; i++) {
                double angle = i * Math.PI / 4;
                Vec3 radial = m_20182_().m_82520_(Math.cos(angle) * 5, 0, Math.sin(angle) * 5);
                Vec3 candidate = TravelSystem.safe(server, radial, false);
                if (candidate != null) return candidate;
            }
        }
        return m_20182_().m_82520_(0, 4.6, 0);
    }

    /**
     * Checks run in this order: equipment item, sneak with an empty hand, seat change for a rider,
     * owner repair, canopy check, boarding. A sneaking passenger with an empty hand therefore
     * reaches FrontierNetwork.ship instead of cycleSeat.
     */
    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp && WorkshopShips.equipment(player.m_21120_(hand))) {
            WorkshopShips.apply(sp, this, player.m_21120_(hand));
            return InteractionResult.CONSUME;
        }
        if (player instanceof ServerPlayer sp && player.m_6144_()
                && player.m_21120_(hand).m_41619_()) {
            FrontierNetwork.ship(sp, this, 0); return InteractionResult.CONSUME;
        }
        // Игрок на борту по клику меняет место.
        if (player.m_20202_() == this) {
            cycleSeat(player); return InteractionResult.CONSUME;
        }
        if (player.m_6144_() && player.m_21120_(hand).m_150930_(Items.f_42416_) && owner != null && owner.equals(player.m_20148_())) {
            // At full health nothing is used up, but the click is still consumed; otherwise 20
            // health is added, capped at 100.
            if (health() < 100) {
                f_19804_.m_135381_(HEALTH, Math.min(100, health() + 20));
                // The item is shrunk only when the player lacks the instabuild ability.
                if (!player.m_150110_().f_35937_) player.m_21120_(hand).m_41774_(1);
                player.m_5661_(Component.m_237113_("Корпус отремонтирован: " + (int) health() + "%"), true);
            }
            return InteractionResult.CONSUME;
        }
        if (!canopyOpen()) {
            player.m_5661_(Component.m_237113_("Купол закрыт. Пилот: H — открыть."), true);
            return InteractionResult.CONSUME;
        }
        // Boarding goes through the passenger check above, so a rider who is refused gets the
        // message in the else branch.
        if (player.m_20329_(this)) {
            player.m_5661_(Component.m_237113_(m_6688_() == player
                    ? "Пилот: WASD, пробел/Ctrl, H — купол, K — фары, M — Морти" : "Пассажир: Shift — выйти"), true);
        } else {
            // The text tells a full disc (five riders) apart from one where no permitted seat is
            // free.
            player.m_5661_(Component.m_237113_(m_20197_().size() >= 5
                    ? "Все пять мест заняты." : "Нет подходящего свободного места."), true);
        }
        return InteractionResult.CONSUME;
    }

    /** Клавиатурный ввод пилота; оси ограничиваются диапазоном [-1, 1]. */
    public void input(ServerPlayer sp, float f, float s, float v, boolean b) {
        // Ignored unless the sender is the live, non-spectator pilot and every axis is finite;
        // boost is taken as sent.
        if (m_6688_() != sp || !sp.m_6084_() || sp.m_5833_()
                || !Float.isFinite(f) || !Float.isFinite(s) || !Float.isFinite(v)) {
            return;
        }
        forward = Mth.m_14036_(f, -1, 1);
        strafe = Mth.m_14036_(s, -1, 1);
        vertical = Mth.m_14036_(v, -1, 1);
        boost = b;
        inputAt = m_9236_().m_46467_();
    }

    /** Командный пакет: 0 купол, 1 фары, 2 отмена приключения. */
    public void action(ServerPlayer sp, int a) {
        // Rejects codes outside 0–2, dead or spectating senders, players who are neither pilot nor
        // owner aboard, and any call during cooldown.
        if (a < 0 || a > 2 || !sp.m_6084_() || sp.m_5833_()
                || !pilotOrOwner(sp) || actionCooldown > 0) return;
        // The cooldown is set before the effect, so a canopy toggle refused for speed still blocks
        // actions for 8 ticks.
        actionCooldown = 8;
        if (a == 0) {
            // A squared speed of 0.025 is about 0.158 blocks per tick; both opening and closing
            // need the disc below it.
            if (m_20184_().m_82556_() > 0.025) {
                sp.m_5661_(Component.m_237113_("Сначала остановись, чтобы открыть купол."), true);
            } else f_19804_.m_135381_(CANOPY, !canopyOpen());
        } else if (a == 1) f_19804_.m_135381_(LIGHTS, !lights());
        else if (a == 2) {
            // Besides aborting the NPC's adventure, this stops all motion and marks input stale so
            // the next tick produces no thrust.
            if (m_6688_() instanceof RickCompanion rick) rick.abortAdventure("cancel");
            m_20256_(Vec3.f_82478_);
            forward = 0F;
            strafe = 0F;
            vertical = 0F;
            inputAt = -999L;
        }
    }

    /**
     * The first part runs on both sides; the client then only interpolates and returns, while all
     * flight logic runs on the server.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        f_19789_ = 0;
        for (Entity rider : m_20197_()) rider.f_19789_ = 0;
        // Анимация купола идёт и на клиенте.
        canopyOld = canopyAmount;
        // Moves 16% toward the target each tick; closing from 1 gives 0.84, then 0.7056, and so
        // on.
        canopyAmount = Mth.m_14179_(.16F, canopyAmount, canopyOpen() ? 1F : 0F);
        if (actionCooldown > 0) actionCooldown--;
        if (m_9236_().f_46443_) {
            if (lerpSteps > 0) {
                // Each step covers 1/lerpSteps of the remaining gap (1/3, then 1/2, then all), so
                // the target is reached after three ticks.
                m_6034_(m_20185_() + (lx - m_20185_()) / lerpSteps, m_20186_() + (ly - m_20186_()) / lerpSteps,
                        m_20189_() + (lz - m_20189_()) / lerpSteps);
                // The yaw difference is wrapped so the disc turns the short way round.
                m_146922_(m_146908_() + Mth.m_14177_(lyaw - m_146908_()) / lerpSteps);
                lerpSteps--;
            }
            return;
        }
        // Периодически обновляем запись корабля владельца в реестре.
        if (owner != null && (f_19797_ == 1 || f_19797_ % 20 == 0)
                && m_9236_() instanceof ServerLevel lvl) {
            CompanionRegistry.get(lvl.m_7654_()).put(owner, "saucer", this);
        }
        if (repairAnimation() > 0) f_19804_.m_135381_(REPAIR, repairAnimation() - 1);
        LivingEntity pilot = m_6688_();
        // Input counts as fresh only if it was stamped within the last 10 ticks and not in the
        // future.
        boolean input = m_9236_().m_46467_() >= inputAt
                && m_9236_().m_46467_() - inputAt <= 10;
        // Dimensions are refreshed once, on the first tick.
        if (f_19797_ == 1) m_6210_();
        // Stale input makes the axes zero, so the smoothing below brings a disc with a pilot to a
        // stop.
        if (pilot == null || !input || canopyOpen()) { forward = strafe = vertical = 0; boost = false; }
        if (pilot != null && input && !canopyOpen()) {
            // Strafe turns the disc instead of sliding it: full strafe changes yaw by 3° per tick.
            m_146922_(m_146908_() - strafe * 3F);
        }
        // Ускорение работает только при закрытом куполе и тратит энергию.
        boolean engine = pilot != null && input && !canopyOpen() && boost && energy() > 0;
        // Reactor level is read from the online owner's Expeditions data under "engine"; it stays
        // 0 when the owner is offline.
        int reactor = 0;
        if (owner != null && m_9236_() instanceof ServerLevel serverLevel) {
            var op = serverLevel.m_7654_().m_6846_().m_11259_(owner);
            if (op != null) reactor = Expeditions.data(op).m_128451_("engine");
        }
        if (engine && f_19797_ % 10 == 0) {
            int old = energy();
            // The cost every 10 boosting ticks is 1, 2 or 3 by reactor level, minus 1 with module
            // bit 4, but never below 1. E.g. reactor 0 with bit 4 costs 2.
            int spend = reactor == 1 ? 1 : reactor == 2 ? 2 : 3;
            addEnergy(-Math.max(1, spend - ((modules() & 4) != 0 ? 1 : 0)));
            // LOW_ENERGY fires only when energy crosses from above 100 to 100 or less, not on
            // every drain.
            if (old > 100 && energy() <= 100 && m_6688_() instanceof ServerPlayer lp)
                NewVoices.event(lp, "LOW_ENERGY");
        }
        // Only reactor level 1 regenerates, +1 every 40 ticks, and only while the boost flag is
        // off.
        if (!boost && f_19797_ % 40 == 0 && reactor == 1) addEnergy(1);
        // Под автопилотом Рика диск летит медленнее.
        double speed = m_6688_() instanceof RickCompanion ? .55
                : engine ? (reactor == 2 ? 2.9 : 2.4) : .85;
        // Builds the local thrust vector (vertical 0.55 per unit) and rotates it by the disc's yaw
        // into world space.
        Vec3 target = new Vec3(0, vertical * .55, forward * speed).m_82524_(-m_146908_() * 0.017453292F);
        if (canopyOpen()) target = Vec3.f_82478_;
        // Keeps 78% of the old velocity and adds 22% of the target, so velocity approaches the
        // target; from rest at full forward and 0.85, the first tick gives 0.187.
        Vec3 movement = m_20184_().m_82490_(.78).m_82549_(target.m_82490_(.22));
        if (pilot == null && m_20197_().isEmpty()) {
            // Пустой диск медленно опускается.
            movement = new Vec3(movement.f_82479_, -.08, movement.f_82481_);
        }
        // Within one block of the build-height limit, the disc may no longer climb.
        if (m_20186_() + m_20206_() + movement.f_82480_ >= m_9236_().m_151558_() - 1) {
            movement = new Vec3(movement.f_82479_, Math.min(0, movement.f_82480_), movement.f_82481_);
        }
        // Within two blocks of the lowest build height, the disc is pushed up at least 0.05 per
        // tick.
        if (m_20186_() + movement.f_82480_ <= m_9236_().m_141937_() + 2) {
            movement = new Vec3(movement.f_82479_, Math.max(.05, movement.f_82480_), movement.f_82481_);
        }
        m_20256_(movement);
        m_6478_(MoverType.SELF, movement);
        // A horizontal collision zeroes x and z; a vertical collision zeroes y.
        if (f_19862_) m_20256_(m_20184_().m_82542_(0, 1, 0));
        if (f_19863_) m_20256_(m_20184_().m_82542_(1, 0, 1));
        // Exhaust appears every 4 ticks while a pilot is aboard and the squared speed exceeds
        // 0.015.
        if (pilot != null && f_19797_ % 4 == 0 && movement.m_82556_() > .015
                && m_9236_() instanceof ServerLevel ship) {
            // Выхлоп из двух сопел за кормой, повёрнутых вместе с диском.
            for (int side : new int[] { -1, 1 }) {
                Vec3 nozzle = new Vec3(side * 3.05, 1.55, -1.25)
                        .m_82524_(-m_146908_() * 0.017453292F).m_82549_(m_20182_());
                ship.m_8767_(ParticleTypes.f_123762_, nozzle.f_82479_, nozzle.f_82480_, nozzle.f_82481_,
                        1, .08, .08, .08, .015);
            }
        }
        // A horizontal collision under the NPC pilot ends its adventure with "blocked".
        if (f_19862_ && m_6688_() instanceof RickCompanion rickPilot) {
            rickPilot.abortAdventure("blocked");
        }
        // Every 200 ticks of noticeable movement under a player pilot, a "flight" event is sent.
        if (pilot != null && f_19797_ % 200 == 0 && movement.m_82556_() > .03
                && m_6688_() instanceof ServerPlayer pilotPlayer) MortyCompanion.event(pilotPlayer, "flight");
    }

    @Override public void m_6453_(double x, double y, double z, float yaw, float pitch, int s, boolean t) {
        // The given step count and teleport flag are ignored; interpolation always takes three
        // steps.
        lx = x; ly = y; lz = z; lyaw = yaw; lerpSteps = 3;
    }

    /** При уничтожении диска убираем его из реестра владельца. */
    @Override public void m_142687_(RemovalReason reason) {
        // Only KILLED or DISCARDED removals drop the registry entry; other reasons leave it in
        // place.
        if (owner != null && m_9236_() instanceof ServerLevel serverLevel
                && (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED)) {
            CompanionRegistry.get(serverLevel.m_7654_()).forget(owner, "saucer", m_20148_());
        }
        super.m_142687_(reason);
    }

    @Override public boolean m_6469_(DamageSource source, float amount) {
        // The client and invulnerable sources do nothing, and non-finite or non-positive amounts
        // are ignored.
        if (m_9236_().f_46443_ || m_6673_(source) || !Float.isFinite(amount) || amount <= 0) return false;
        m_5834_();
        // With module bit 1, 20 damage becomes 15.
        f_19804_.m_135381_(HEALTH, health() - amount * ((modules() & 1) != 0 ? .75f : 1));
        if (health() <= 0) {
            // Корпус разрушен: высаживаем всех и снимаем у владельца отметку корабля.
            transferring = true;
            m_20153_();
            if (owner != null && m_9236_() instanceof ServerLevel s) {
                ServerPlayer p = s.m_7654_().m_6846_().m_11259_(owner);
                if (p != null) p.getPersistentData().m_128473_("rv_ship");
            }
            // This removal is a discard, so the handler above also forgets the owner's registry
            // entry.
            m_146870_();
        }
        return true;
    }

    @Override protected void m_7378_(CompoundTag tag) {
        // Modules are read first and masked to three bits, because the energy clamp at the end
        // uses capacity.
        f_19804_.m_135381_(MODULES, tag.m_128451_("modules") & 7);
        seats.clear();
        var list = tag.m_128437_("seats", 10);
        // At most five entries are read; each needs a UUID and a slot from 0 to 4, and the first
        // entry wins when a seat or UUID repeats.
        for (int i = 0; i < Math.min(list.size(), 5); i++) {
            var item = list.m_128728_(i); int seat = item.m_128451_("slot");
            if (item.m_128403_("id") && seat >= 0 && seat < 5
                    && !seats.containsValue(seat) && !seats.containsKey(item.m_128342_("id"))) {
                seats.put(item.m_128342_("id"), seat);
            }
        }
        owner = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
        f_19804_.m_135381_(CANOPY, tag.m_128471_("canopy"));
        f_19804_.m_135381_(LIGHTS, tag.m_128471_("lights"));
        // A missing "hp" gives 100; a non-finite value gives 100; anything else is clamped to
        // 0–100.
        float save = tag.m_128441_("hp") ? tag.m_128457_("hp") : 100;
        f_19804_.m_135381_(HEALTH, Float.isFinite(save) ? Mth.m_14036_(save, 0, 100) : 100);
        // Loaded discs start with no thrust and stale input.
        forward = strafe = vertical = 0;
        boost = false;
        inputAt = -999L;
        syncSeats();
        // Missing energy defaults to 1000, which is then stored without the capacity clamp.
        f_19804_.m_135381_(ENERGY, tag.m_128441_("energy")
                ? Math.max(0, Math.min(capacity(), tag.m_128451_("energy"))) : 1000);
    }
    @Override protected void m_7380_(CompoundTag tag) {
        ListTag list = new ListTag();
        // Only current passengers are saved, so reservations for entities not aboard are lost;
        // seatOf may assign a seat here or write -1, which loading skips.
        for (Entity rider : m_20197_()) {
            CompoundTag item = new CompoundTag();
            item.m_128362_("id", rider.m_20148_());
            item.m_128405_("slot", seatOf(rider));
            list.add(item);
        }
        tag.m_128365_("seats", list);
        tag.m_128405_("modules", modules());
        if (owner != null) tag.m_128362_("owner", owner);
        tag.m_128379_("canopy", canopyOpen());
        tag.m_128379_("lights", lights());
        tag.m_128350_("hp", health());
        tag.m_128405_("energy", energy());
    }
    /**
     * Uses the spawn packet from NetworkHooks so the entity can be created on clients.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
