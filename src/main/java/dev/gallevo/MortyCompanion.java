/*
 * Runs a server-side companion mob that follows its owning player, speaks through a synced text
 * line, defends the player by firing bolts, and takes string orders. Each server tick in m_8119_
 * counts down speech and refreshes the CompanionRegistry entry. It then tries, in order, habitat
 * retreat, CompanionTactics.move, combat and escort, stopping at the first that takes over. Four
 * synced entries reach clients: a LINE change starts voice playback through ClientVoices, and a
 * SHOT increment stamps clientShotTick. The static helpers find, command, event and followThrough
 * locate a player's companion (registry first, then a scan of every level) and spawn, move or
 * reorder it.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * RickCompanion extends this class, so isRick() switches the weapon, reload time, escort offset,
 * dialogue pool and default mode, while all other behaviour is shared.
 */
public class MortyCompanion extends PathfinderMob implements GeoEntity {
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        CharacterAnimations.register(this, controllers);
    }

    /**
     * Holds for any RickCompanion instance, so every Rick-specific branch in this class depends on
     * the subclass type, not on a stored flag.
     */
    public boolean isRick() {
        return this instanceof RickCompanion;
    }

    /**
     * Set true only while combat holds a valid target, and cleared on every path that drops the
     * target, retreats or hands control to CompanionTactics.
     */
    static final EntityDataAccessor<Boolean> AIM =
        SynchedEntityData.m_135353_(MortyCompanion.class, EntityDataSerializers.f_135035_);
    public boolean aiming() {
        return f_19804_.m_135370_(AIM);
    }

    /**
     * SHOT is a counter rather than a flag, so each bolt changes its value and the client in
     * m_8119_ notices every shot exactly once by comparing it with seenShot.
     */
    static final EntityDataAccessor<Integer> SHOT =
        SynchedEntityData.m_135353_(MortyCompanion.class, EntityDataSerializers.f_135028_);
    /**
     * LINE holds the text currently spoken; the empty string means silence, and both say and the
     * tick countdown rely on that.
     */
    static final EntityDataAccessor<String> LINE =
        SynchedEntityData.m_135353_(MortyCompanion.class, EntityDataSerializers.f_135030_);
    static final EntityDataAccessor<String> MODE =
        SynchedEntityData.m_135353_(MortyCompanion.class, EntityDataSerializers.f_135030_);
    /**
     * Client-only tick stamp of the last observed SHOT change; -999 starts it far below any tick
     * count.
     */
    public int clientShotTick = -999;
    private int seenShot;
    /**
     * Reload countdown, set to 18 or 24 after a shot and lowered once per combat call; a bolt
     * fires only when it is 0.
     */
    private int shooting;
    /**
     * Counts combat calls with a valid target and is reset when the target is dropped, so firing
     * needs at least 8 consecutive aiming calls.
     */
    private int aimTicks;
    /**
     * Refreshed only on ticks divisible by 10, so the same target is kept between refreshes.
     */
    private LivingEntity combatTarget;
    /**
     * Game time at which each dialogue key last played, for the per-key cooldown in say.
     */
    private final Map<String, Long> saidAt = new HashMap<>();
    UUID owner;
    /**
     * speaking is the number of ticks left in the current line; quiet is a 20-tick gap after a
     * line ends, during which only priority 2 and above may speak.
     */
    private int speaking;
    private int quiet;
    /**
     * Consecutive 40-tick checks in which the companion barely moved while far from the owner;
     * three in a row trigger a teleport.
     */
    private int stuck;
    private int speakingPriority;
    private String last = "";
    private Vec3 lastPos = Vec3.f_82478_;
    private long lastAmbient;
    transient boolean tacticalMoving;
    transient int habitatRetreatTicks;
    private Vec3 habitatRetreatPoint;

    /**
     * Skipped for Rick, when m_20159_() is true or when m_6084_() is false. Multiplying by (1, 0,
     * 1) zeroes the vertical part, and a near-zero result falls back to +x. The point then lies 4
     * units away horizontally. Example: at (10,64,0) with the threat at (7,64,0), away is (3,0,0)
     * and the point is (14,64,0). m_8119_ then steers there for 40 ticks.
     */
    void retreatFromHabitat(Vec3 threat) {
        if (isRick() || m_20159_() || !m_6084_()) return;
        Vec3 away = m_20182_().m_82546_(threat).m_82542_(1, 0, 1);
        if (away.m_82556_() < 0.01D) away = new Vec3(1, 0, 0);
        habitatRetreatPoint = m_20182_().m_82549_(away.m_82541_().m_82490_(4.0D));
        habitatRetreatTicks = 40;
    }
    public MortyCompanion(EntityType<? extends MortyCompanion> type, Level level) {
        super(type, level);
        m_21530_();
    }
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder stats() {
        return m_21552_()
            .m_22268_(Attributes.f_22276_, 30)
            .m_22268_(Attributes.f_22279_, 0.31D)
            .m_22268_(Attributes.f_22277_, 32)
            .m_22268_(Attributes.f_22281_, 4);
    }

    /**
     * Defaults are not aiming, a shot count of 0, silence, and "follow" mode.
     */
    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(AIM, false);
        f_19804_.m_135372_(SHOT, 0);
        f_19804_.m_135372_(LINE, "");
        f_19804_.m_135372_(MODE, "follow");
    }
    /**
     * Runs only on the logical client, for LINE changes, including the change back to an empty
     * line. DistExecutor keeps the ClientVoices reference from running on the server side.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (m_9236_().f_46443_ && LINE.equals(key)) DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientVoices.play(this, line()));
    }
    public String line() { return f_19804_.m_135370_(LINE); }
    public String mode() { return f_19804_.m_135370_(MODE); }
    /**
     * Every mode change, including the one made while loading in m_7378_, also calls
     * m_21573_().m_26573_().
     */
    public void mode(String s) {
        f_19804_.m_135381_(MODE, s);
        m_21573_().m_26573_();
    }
    /**
     * No movement goals are registered; all paths come from the explicit navigation calls in
     * m_8119_, combat and retreatFromHabitat.
     */
    @Override protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 10));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }
    /**
     * The server side is the only speaker, and empty text is ignored. The key's cooldown is 40
     * ticks at priority 2 or more, otherwise 180. The -99999 default lets a key's first use pass.
     */
    public void say(String key, String text, int priority) {
        if (m_9236_().f_46443_ || text.isEmpty()) return;
        long now = m_9236_().m_46467_();
        int cooldown = priority >= 2 ? 40 : 180;
        // Example: a priority-1 "rain" line said at time 1000 and requested again at 1100 fails,
        // because 100 < 180.
        if (now - saidAt.getOrDefault(key, -99999L) < cooldown) return;
        // While a line plays, a new one needs priority at least 2, no lower than the current
        // line's priority, and different text.
        if (speaking > 0 && (priority < 2 || priority < speakingPriority || text.equals(line()))) return;
        if (priority < 2 && quiet > 0) return;
        saidAt.put(key, now);
        last = key;
        speakingPriority = priority;
        quiet = 0;
        f_19804_.m_135381_(LINE, text);
        // VoiceLines.ticks gives the line's duration; when it runs out, m_8119_ clears LINE and
        // starts the quiet gap.
        speaking = VoiceLines.ticks(isRick(), text);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        // The client side only detects new shots; all behaviour below runs on the server.
        if (m_9236_().f_46443_) {
            if (f_19804_.m_135370_(SHOT) != seenShot) {
                seenShot = f_19804_.m_135370_(SHOT);
                clientShotTick = f_19797_;
            }
            return;
        }
        if (speaking > 0) {
            // Clearing LINE here also reaches clients through m_7350_, and quiet = 20 holds off
            // low-priority chatter for 20 ticks.
            if (--speaking == 0) {
                f_19804_.m_135381_(LINE, "");
                speakingPriority = 0;
                quiet = 20;
            }
        } else if (quiet > 0) quiet -= 1;
        if (!(m_9236_() instanceof ServerLevel s) || owner == null) return;
        // Запись в реестре обновляется раз в 20 тиков, а не на каждом тике.
        if (f_19797_ == 1 || f_19797_ % 20 == 0) CompanionRegistry.get(s.m_7654_()).put(owner, "morty", this);
        // The owner must be online, in the same level and pass m_6084_(); otherwise the companion
        // does nothing more this tick.
        ServerPlayer p = s.m_7654_().m_6846_().m_11259_(owner);
        if (p == null || p.m_9236_() != m_9236_() || !p.m_6084_()) return;
        // While the owner's StoryDirector session runs, the companion is frozen every tick: its
        // path is stopped and its motion is zeroed.
        if (StoryDirector.session != null && p.m_20148_().equals(StoryDirector.session.owner)) {
            m_21573_().m_26573_();
            m_20256_(Vec3.f_82478_);
            return;
        }
        // Retreat overrides all later behaviour. The path to the point is re-issued every 10
        // ticks, or sooner when m_26571_() reports true.
        if (habitatRetreatTicks > 0 && !m_20159_()) {
            habitatRetreatTicks -= 1;
            f_19804_.m_135381_(AIM, false);
            if (habitatRetreatPoint != null && (habitatRetreatTicks % 10 == 0 || m_21573_().m_26571_()))
                m_21573_().m_26519_(habitatRetreatPoint.f_82479_, habitatRetreatPoint.f_82480_, habitatRetreatPoint.f_82481_, 1.1);
            return;
        }
        // The "hurt" line is only attempted on ticks divisible by 100 while m_21223_() is below
        // 12.
        if (m_21223_() < 12 && f_19797_ % 100 == 0) sayEvent("hurt", 3);
        // lastAmbient is updated only when a monster is actually found within the box inflated by
        // 10, so a danger callout comes at most once per 220 game ticks.
        if (f_19797_ % 20 == 0 && s.m_46467_() - lastAmbient > 220) {
            if (!s.m_45976_(net.minecraft.world.entity.monster.Monster.class,
                    m_20191_().m_82400_(10)).isEmpty()) {
                sayEvent("danger", 3);
                lastAmbient = s.m_46467_();
            }
        }
        // Every 300 ticks, at most one of water, rain or night is tried, in that order; at
        // priority 1, the quiet gap can suppress it.
        if (f_19797_ % 300 == 0) {
            if (p.m_20069_()) sayEvent("water", 1);
            else if (m_9236_().m_46758_(m_20183_())) sayEvent("rain", 1);
            else if (!m_9236_().m_46461_()) sayEvent("night", 1);
        }
        // CompanionTactics.move returning true takes over the tick; aiming is cleared and both
        // combat and escort are skipped.
        if (CompanionTactics.move(this, p)) { f_19804_.m_135381_(AIM, false); return; }
        // Combat runs before following, so a companion engaged with a target, or one with
        // m_20159_() true, does not escort.
        boolean defending = combat(p);
        if (m_20159_() || defending) return;
        // Only these three modes escort; "wait", "explore" and "returning" leave the companion
        // where it is.
        if (mode().equals("follow") || mode().equals("lead") || mode().equals("guard")) {
            // The companion boards on its own when the owner rides a Saucer with an open canopy
            // and fewer than 5 passengers, and the m_20280_ value to it is under 144.
            if (p.m_20202_() instanceof Saucer v && m_20280_(v) < 144 && v.canopyOpen() && v.m_20197_().size() < 5) {
                m_7998_(v, true);
                sayEvent("board", 2);
                return;
            }
            double d = m_20280_(p);
            // A new path is issued only every 10 ticks while d is above 10, and the path is
            // stopped below 6, so between 6 and 10 the current movement simply continues. Rick
            // targets the offset (2,0,3), rotated by the owner's yaw (0.017453292 converts degrees
            // to radians); Morty targets the owner's position.
            if (d > 10 && f_19797_ % 10 == 0) {
                Vec3 escort = isRick()
                    ? p.m_20182_().m_82549_(new Vec3(2, 0, 3).m_82524_(-p.m_146908_() * 0.017453292F))
                    : p.m_20182_();
                m_21573_().m_26519_(escort.f_82479_, escort.f_82480_, escort.f_82481_, mode().equals("guard") ? 1.1 : 1.0);
            }
            if (d < 6) m_21573_().m_26573_();
            m_21563_().m_24960_(p, 25, 25);
            // Застрявшего или слишком отставшего спутника телепортируем к игроку.
            if (f_19797_ % 40 == 0) {
                // stuck grows only when the position moved less than 0.1 since the last check
                // while d is above 100. If TravelSystem.safe returns null, stuck is kept, so the
                // teleport is retried at the next check.
                if (m_20182_().m_82557_(lastPos) < 0.1D && d > 100) stuck += 1;
                else stuck = 0;
                lastPos = m_20182_();
                if ((d > 900 || stuck >= 3) && !p.m_20159_()) {
                    Vec3 safe = TravelSystem.safe(s, p.m_20182_().m_82520_(2, 0, 0), false);
                    if (safe != null) {
                        m_6021_(safe.f_82479_, safe.f_82480_, safe.f_82481_);
                        stuck = 0;
                    }
                }
            }
        }
    }
    /**
     * Returns true while engaged with a target; m_8119_ then skips escort.
     */
    boolean combat(ServerPlayer player) {
        // A Rick on an active FootJourney never fights.
        if (this instanceof RickCompanion r && FootJourney.active(r)) return false;
        if (shooting > 0) shooting -= 1;
        // Inside a Saucer with a closed canopy, the companion cannot shoot.
        if (m_20159_() && m_20202_() instanceof Saucer v && !v.canopyOpen()) {
            f_19804_.m_135381_(AIM, false);
            return false;
        }
        LivingEntity attacker = player.m_21188_();
        // The companion assists when the monster that last hurt the owner is alive and the owner's
        // tick count minus m_21213_() is under 200.
        boolean assist = attacker instanceof Monster && attacker.m_6084_() && player.f_19797_ - player.m_21213_() < 200;
        // An assist target wins. Otherwise, guard mode takes the Monster that m_45963_ picks
        // within 20, and any other mode gets none.
        if (f_19797_ % 10 == 0) combatTarget = assist ? attacker : mode().equals("guard")
            ? m_9236_().m_45963_(Monster.class, TargetingConditions.m_148352_().m_26883_(20), this,
                m_20185_(), m_20186_(), m_20189_(), m_20191_().m_82400_(20))
            : null;
        LivingEntity target = combatTarget;
        // Outside guard mode, the target must still qualify as an assist target on every call,
        // even between refreshes. An m_20280_ value over 576 also drops it.
        if (target == null || !target.m_6084_() || m_20280_(target) > 576 || (!mode().equals("guard") && !assist)) {
            f_19804_.m_135381_(AIM, false);
            aimTicks = 0;
            // Outside guard mode, the hand is reset: Rick keeps the blaster and Morty is left
            // empty-handed.
            if (!mode().equals("guard")) m_21008_(InteractionHand.MAIN_HAND,
                isRick() ? new ItemStack(Gallevo.BLASTER.get()) : ItemStack.f_41583_);
            return false;
        }
        m_21008_(InteractionHand.MAIN_HAND,
            new ItemStack(isRick() ? Gallevo.BLASTER.get() : Gallevo.MORTY_PISTOL.get()));
        m_21563_().m_24960_(target, 45, 45);
        f_19804_.m_135381_(AIM, true);
        aimTicks += 1;
        // Без прямой видимости пеший спутник подходит к цели.
        if (!m_142582_(target)) {
            if (!m_20159_() && f_19797_ % 10 == 0) m_21573_().m_5624_(target, 1.0);
            return true;
        }
        // The companion keeps a middle distance. Under 16 it backs off 3 units directly away from
        // the target. Over 144 it approaches, and between those it holds still. Example: at
        // (0,64,0) with the target at (2,64,0), the retreat point is (-3,64,0).
        if (!m_20159_()) {
            if (m_20280_(target) < 16) {
                Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(3).m_82549_(m_20182_());
                m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.1);
            } else if (m_20280_(target) > 144) m_21573_().m_5624_(target, 1.0);
            else m_21573_().m_26573_();
        }
        // Выстрел не раньше восьми тиков прицеливания и после перезарядки.
        if (shooting == 0 && aimTicks >= 8) {
            // The muzzle sits 0.15 below m_146892_(), and the shot aims at the centre of the
            // target's box.
            Vec3 muzzle = m_146892_().m_82520_(0, -0.15, 0);
            Vec3 end = target.m_20191_().m_82399_();
            boolean friendly = false;
            // Не стреляем, если линию огня пересекает игрок или дружественное существо.
            for (LivingEntity ally : m_9236_().m_45976_(LivingEntity.class,
                m_20191_().m_82369_(end.m_82546_(muzzle)).m_82400_(1))) {
                // Candidates come from the companion's box stretched along the shot vector and
                // inflated by 1. A candidate blocks the shot only if its box, grown by 0.25,
                // intersects the segment from muzzle to target. Other companions, including Rick,
                // count as friendly.
                if (ally != this && ally != target && (ally instanceof Player
                        || ally instanceof MortyCompanion
                        || ally instanceof CitadelBroker
                        || ally instanceof AbstractVillager
                        || ally instanceof Meeseeks)
                    && ally.m_20191_().m_82400_(0.25).m_82371_(muzzle, end).isPresent()) {
                    friendly = true;
                }
            }
            // A blocked shot leaves shooting at 0 and aimTicks counting, so firing is retried on
            // the next tick.
            if (!friendly) {
                Gallevo.EnergyBolt bolt = Gallevo.BOLT.get().m_20615_(m_9236_());
                bolt.m_5602_(this);
                bolt.m_146884_(muzzle);
                // The bolt's velocity points straight at the target, with a length of 1.45.
                Vec3 d = end.m_82546_(muzzle).m_82541_().m_82490_(1.45D);
                bolt.m_20256_(d);
                ((ServerLevel)m_9236_()).m_7967_(bolt);
                m_6674_(InteractionHand.MAIN_HAND);
                // Raising SHOT is what lets clients stamp clientShotTick for this shot.
                f_19804_.m_135381_(SHOT, f_19804_.m_135370_(SHOT) + 1);
                // Reload is 18 ticks for Rick and 24 for Morty, counted down in the next combat
                // calls.
                shooting = isRick() ? 18 : 24;
                m_9236_().m_5594_(null, m_20183_(), Gallevo.PEW.get(), SoundSource.NEUTRAL, 0.6F, 1.1F);
                sayEvent("shoot", 1);
            }
        }
        return true;
    }
    /**
     * Only the owner can interact. On the server, "wait" toggles to "lead" for Rick or "follow"
     * for Morty, and any other mode, including guard or explore, switches to "wait". Other players
     * get PASS.
     */
    @Override public InteractionResult m_6071_(Player p, InteractionHand hand) {
        if (owner != null && owner.equals(p.m_20148_())) {
            if (!m_9236_().f_46443_) {
                mode(mode().equals("wait") ? isRick() ? "lead" : "follow" : "wait");
                sayEvent(mode().equals("wait") ? "wait" : "follow", 2);
            }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }
    /**
     * The owner is written only when set; the mode is always written.
     */
    @Override public void m_7380_(CompoundTag n) {
        super.m_7380_(n);
        if (owner != null) n.m_128362_("owner", owner);
        n.m_128359_("mode", mode());
    }
    /**
     * A missing or unknown mode falls back to "follow". Example: "guard" is kept, and an empty
     * string becomes "follow". Without an "owner" key, the existing owner field stays unchanged.
     */
    @Override public void m_7378_(CompoundTag n) {
        super.m_7378_(n);
        if (n.m_128403_("owner")) owner = n.m_128342_("owner");
        String mode = n.m_128461_("mode");
        mode(java.util.Set.of("follow", "lead", "wait", "guard", "explore", "returning").contains(mode)
            ? mode : "follow");
    }
    /**
     * The registry is tried first. Only if that fails are all entities in every server level
     * scanned for a matching owner; null means none was found.
     */
    public static MortyCompanion find(ServerPlayer p) {
        Entity indexed = CompanionRegistry.get(p.f_8924_).resolve(p.f_8924_, p.m_20148_(), "morty", true);
        if (indexed instanceof MortyCompanion m) return m;
        for (ServerLevel level : p.f_8924_.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (e instanceof MortyCompanion m && p.m_20148_().equals(m.owner)) return m;
            }
        }
        return null;
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // On chunk unload, the registry entry is rewritten to this entity. Only KILLED or
        // DISCARDED removes the entry for this UUID.
        if (owner != null && m_9236_() instanceof ServerLevel loaded
                && reason == RemovalReason.UNLOADED_TO_CHUNK) {
            CompanionRegistry.get(loaded.m_7654_()).put(owner, "morty", this);
        }
        if (owner != null && m_9236_() instanceof ServerLevel s
                && (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED)) {
            CompanionRegistry.get(s.m_7654_()).forget(owner, "morty", m_20148_());
        }
        // On the client side, any voice still playing for this entity is stopped before the
        // superclass removal runs.
        if (m_9236_().f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> ClientVoices.stop(this));
        super.m_142687_(reason);
    }

    public void sayEvent(String event, int priority) {
        // "flight" lines are allowed only while riding a Saucer whose m_82556_() motion value is
        // at least 0.015.
        if (event.equals("flight") && (!(m_20202_() instanceof Saucer v)
                || v.m_20184_().m_82556_() < 0.015D)) return;
        // StoryDialogue lines take precedence and are not checked by contextFits; DialogueBank is
        // the fallback, filtered line by line. The event name doubles as the cooldown key in say.
        String text = StoryDialogue.line(isRick() ? "rick" : "morty", event, f_19796_);
        if (text.isEmpty()) text = DialogueBank.line(isRick(), event, f_19796_,
            line -> contextFits(event, line));
        if (!text.isEmpty()) say(event, text, priority);
    }

    /**
     * The checks match exact Russian phrases in the dialogue text, so rewording those lines in the
     * dialogue banks silently disables or changes these filters.
     */
    private boolean contextFits(String event, String text) {
        if (event.equals("flight") && isRick()) {
            // О курсе и высоте говорит только тот, кто управляет тарелкой.
            boolean pilot = m_20202_() instanceof Saucer v && v.m_6688_() == this;
            if (!pilot && (text.startsWith("Курс держу") || text.startsWith("Держу высоту")))
                return false;
            // The portal remark requires a TravelPortal within the box inflated by 32.
            if (text.contains("До портала недалеко")
                    && m_9236_().m_45976_(TravelPortal.class,
                        m_20191_().m_82400_(32)).isEmpty()) return false;
        }
        // «Справа» говорим, только если справа действительно есть монстр.
        if (event.equals("danger") && text.contains("справа")) {
            // A monster counts as "on the right" when its offset, projected onto the yaw-rotated x
            // axis, exceeds 1. Example: at yaw 0 with a monster 3 units along +x, 3 > 1 passes.
            Vec3 right = new Vec3(1, 0, 0).m_82524_(-m_146908_() * 0.017453292F);
            return m_9236_().m_45976_(net.minecraft.world.entity.monster.Monster.class,
                m_20191_().m_82400_(10)).stream()
                .anyMatch(e -> e.m_20182_().m_82546_(m_20182_()).m_82526_(right) > 1);
        }
        // «Вижу врагов» — только если монстры поблизости.
        if (event.equals("guard") && text.contains("Вижу врагов") && m_9236_().m_45976_(
            net.minecraft.world.entity.monster.Monster.class, m_20191_().m_82400_(20)).isEmpty()) return false;
        // О другом мире говорим только после смены измерения.
        if (event.equals("travel") && text.contains("другой мир")
            && !getPersistentData().m_128471_("rv_changed_world")) return false;
        return true;
    }

    public static void command(ServerPlayer p, String command) {
        // recall bypasses the rest, but still needs SoloCompanions.allowed.
        if (command.equals("recall")) {
            if (SoloCompanions.allowed(p)) RickExplorer.recall(p);
            return;
        }
        // Each adventure_ variant stores its target level name and continues as a plain
        // "adventure" command; an unknown variant does nothing.
        if (command.startsWith("adventure_")) {
            String dim = switch (command) {
                case "adventure_ice" -> "gallevo:frozen_wastes";
                case "adventure_desert" -> "gallevo:scorched_desert";
                case "adventure_ruins" -> "gallevo:cronenberg_earth";
                default -> "";
            };
            if (dim.isEmpty()) return;
            p.getPersistentData().m_128359_("rv_adventure_dim", dim);
            command = "adventure";
        }
        if (!SoloCompanions.allowed(p)) {
            p.m_5661_(Component.m_237113_(
                "Напарники доступны только в одиночной игре без второго игрока."), true);
            return;
        }
        MortyCompanion m = find(p);
        net.minecraft.nbt.CompoundTag n = p.getPersistentData();
        // The dismissed flag is cleared before the cooldown check, so even a throttled summon
        // clears it.
        if (command.equals("summon")) n.m_128379_("rv_npc_dismissed", false);
        // A Rick that is exploring or returning in another level is recalled instead of being
        // moved.
        if (command.equals("summon") && m instanceof RickCompanion
            && (m.mode().equals("explore") || m.mode().equals("returning")) && m.m_9236_() != p.m_9236_()) {
            RickExplorer.recall(p);
            return;
        }
        if (command.equals("summon")) {
            // Повторный вызов не чаще, чем раз в 80 тиков.
            long now = p.m_284548_().m_46467_();
            // Example: a summon at time 1000 sets 1080, so a summon at 1050 returns without
            // effect.
            if (n.m_128454_("rv_morty_after") > now) return;
            n.m_128356_("rv_morty_after", now + 80L);
            if (m == null && CompanionRegistry.get(p.f_8924_)
                    .resolve(p.f_8924_, p.m_20148_(), "morty", true) instanceof MortyCompanion indexed) {
                m = indexed;
            }
            if (m != null && !m.m_20159_()) {
                Vec3 safe = TravelSystem.safe(p.m_284548_(), p.m_20182_().m_82520_(2, 0, 0), false);
                if (safe != null) {
                    // TravelSystem.move can hand back a different entity instance, and the
                    // registry is updated with that returned entity.
                    if (TravelSystem.move(m, p.m_284548_(), safe) instanceof MortyCompanion moved) {
                        m = moved;
                        CompanionRegistry.get(p.f_8924_).put(p.m_20148_(), "morty", m);
                    }
                }
            }
        }
        if (command.equals("summon") && m == null) {
            // A registry entry without a loaded entity means the companion is still loading, so
            // the player is asked to retry rather than a second one being spawned.
            if (CompanionRegistry.get(p.f_8924_).entry(p.m_20148_(), "morty") != null) {
                p.m_5661_(Component.m_237113_(
                    "Место напарника загружается. Повтори вызов через несколько секунд."), true);
                return;
            }
            // The new companion spawns 1 above the owner's Saucer if it has room for another
            // passenger, otherwise at a safe spot 2 along x from the owner.
            Saucer boarded = p.m_20202_() instanceof Saucer v && v.m_20197_().size() < 5 ? v : null;
            Vec3 pos = boarded != null
                ? boarded.m_20182_().m_82520_(0, 1, 0)
                : TravelSystem.safe(p.m_284548_(), p.m_20182_().m_82520_(2, 0, 0), false);
            if (pos == null) return;
            // A player whose rv_role is "morty" gets a Rick companion; anyone else gets Morty.
            m = "morty".equals(n.m_128461_("rv_role"))
                ? Gallevo.RICK_NPC.get().m_20615_(p.m_284548_())
                : Gallevo.MORTY_NPC.get().m_20615_(p.m_284548_());
            m.owner = p.m_20148_();
            if (m.isRick()) m.mode("lead");
            m.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0);
            p.m_284548_().m_7967_(m);
            if (boarded != null) m.m_7998_(boarded, true);
            // A fresh spawn returns after greeting, so it never reaches the mode switch below.
            n.m_128362_("rv_morty", m.m_20148_());
            CompanionRegistry.get(p.f_8924_).put(p.m_20148_(), "morty", m);
            m.sayEvent("hello", 2);
            return;
        }
        if (m == null) {
            p.m_5661_(Component.m_237113_(
                "Сначала позови напарника: M → Позвать"), true);
            return;
        }
        // Dismiss works even across levels, because it is handled before the same-level check.
        if (command.equals("dismiss")) {
            n.m_128379_("rv_npc_dismissed", true);
            if (m instanceof RickCompanion npc) npc.abortAdventure("cancel");
            m.m_8127_();
            m.m_146870_();
            n.m_128473_("rv_morty");
            return;
        }
        // All remaining commands need the companion in the owner's current level.
        if (m.m_9236_() != p.m_9236_()) {
            p.m_5661_(Component.m_237113_(
                "Напарник в другом измерении. Выбери «Позвать» для переноса."), true);
            return;
        }
        if (command.equals("adventure")) {
            if (m instanceof RickCompanion npc) npc.beginAdventure(p);
            else p.m_5661_(Component.m_237113_(
                "Рик предлагает приключения, когда ты играешь за Морти."), true);
            return;
        }
        if (command.equals("cancel")) {
            if (m instanceof RickCompanion npc) npc.abortAdventure("cancel");
            return;
        }
        // Обычные команды прерывают текущее приключение Рика.
        if (m instanceof RickCompanion npc && java.util.Set.of("follow", "wait", "guard", "leave")
                .contains(command)) npc.abortAdventure("cancel");
        switch (command) {
            // A summon that found an existing companion ends here and resets its mode.
            case "summon", "follow" -> { m.mode(m.isRick() ? "lead" : "follow"); m.sayEvent("follow", 2); }
            case "wait" -> { m.mode("wait"); m.sayEvent("wait", 2); }
            case "guard" -> { m.mode("guard"); m.sayEvent("guard", 2); }
            case "board" -> {
                // The ship is the one the owner rides, otherwise the first Saucer within 12 whose
                // owner is the player.
                Saucer ship = p.m_20202_() instanceof Saucer v ? v :
                    p.m_284548_().m_45976_(Saucer.class, p.m_20191_().m_82400_(12))
                        .stream().filter(v -> p.m_20148_().equals(v.owner)).findFirst().orElse(null);
                if (ship != null && m.m_20202_() == ship) {
                    m.sayEvent("already_boarded", 1);
                    return;
                }
                if (ship != null && ship.canopyOpen() && m.m_20280_(ship) < 144
                        && m.m_7998_(ship, true)) m.sayEvent("board", 2);
                else p.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Нужна тарелка рядом, открытый купол и свободное место."), true);
            }
            // "leave" refuses while the ship moves. Otherwise it tries 8 points on a radius-5
            // circle at 45-degree steps and takes the first safe one. Example: i = 2 gives angle
            // π/2 and offset (0,0,5). A companion not on a Saucer just switches to wait.
            case "leave" -> {
                if (m.m_20202_() instanceof Saucer ship) {
                    if (ship.m_20184_().m_82556_() > 0.01D) {
                        p.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "Сначала останови тарелку."), true);
                        return;
                    }
                    // Ищем безопасную точку выхода по кругу в пяти блоках от тарелки.
                    Vec3 exit = null;
                    for (int i = 0; i < 8 && exit == null; i++) {
                        double angle = i * Math.PI / 4;
                        exit = TravelSystem.safe(p.m_284548_(),
                            ship.m_20182_().m_82520_(Math.cos(angle) * 5, 0, Math.sin(angle) * 5), false);
                    }
                    if (exit == null) {
                        p.m_5661_(Component.m_237113_(
                            "Для Морти/Рика нет безопасной земли рядом. Сначала приземлись."), true);
                        return;
                    }
                    m.m_8127_();
                    m.m_6021_(exit.f_82479_, exit.f_82480_, exit.f_82481_);
                }
                m.mode("wait");
                m.sayEvent("leave", 2);
            }
        }
    }

    /**
     * The line plays only if the companion is in the owner's level and its m_20280_ value to the
     * owner is at most 900. "flight" uses priority 1, which the quiet gap can block.
     */
    public static void event(ServerPlayer p, String event) {
        MortyCompanion m = find(p);
        if (m != null && m.m_9236_() == p.m_9236_() && m.m_20280_(p) <= 900) {
            m.sayEvent(event, event.equals("flight") ? 1 : 2);
        }
    }

    // Переносит спутника вслед за игроком, если тот не ждёт и не в экспедиции.
    public static void followThrough(ServerPlayer p, ServerLevel dest, Vec3 pos) {
        MortyCompanion m = find(p);
        // A riding companion, or one in wait, explore or returning mode, is never pulled along.
        if (m == null || m.m_20159_() || java.util.Set.of("wait", "explore", "returning").contains(m.mode())) return;
        // No transfer happens if the companion is already in the destination level with an
        // m_20238_ value under 64.
        if (m.m_9236_() == dest && m.m_20238_(pos) < 64) return;
        Vec3 safe = TravelSystem.nearby(dest, pos.m_82520_(2, 0, 0), false, 10);
        if (safe != null) {
            // The flag is overwritten on each transfer, so it is true only after the latest move
            // changed level.
            m.getPersistentData().m_128379_("rv_changed_world", m.m_9236_() != dest);
            if (TravelSystem.move(m, dest, safe) instanceof MortyCompanion moved)
                moved.sayEvent("travel", 2);
        }
    }
    /**
     * On death, the owner's rv_morty tag is cleared, but only when the owner is online.
     */
    @Override public void m_6667_(DamageSource source) {
        if (owner != null && m_9236_() instanceof ServerLevel s) {
            ServerPlayer p = s.m_7654_().m_6846_().m_11259_(owner);
            if (p != null) p.getPersistentData().m_128473_("rv_morty");
        }
        super.m_6667_(source);
    }
}
