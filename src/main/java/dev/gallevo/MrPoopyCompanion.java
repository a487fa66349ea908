/*
 * Drives a companion mob owned by one player's UUID that follows, waits or leaves on command and
 * speaks event lines that the client plays as voices. On the server, sayEvent writes LINE and
 * ACTION into synced data, the update method counts the line down and clears it, and the client
 * reacts to LINE changes. The owner's persistent data is the shared record: rv_poopy holds this
 * companion's UUID and rv_poopy_dim/x/y/z its last position, which find, command and the removal
 * handler read and clear. The static command and followThrough methods summon, dismiss and carry
 * the companion between levels.
 */
package dev.gallevo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class MrPoopyCompanion extends PathfinderMob {
    /**
     * Three synced string slots hold the spoken text, the movement mode and the event name of the
     * current line; an empty string means silence.
     */
    static final EntityDataAccessor<String> LINE = SynchedEntityData.m_135353_(MrPoopyCompanion.class, EntityDataSerializers.f_135030_);
    static final EntityDataAccessor<String> MODE = SynchedEntityData.m_135353_(MrPoopyCompanion.class, EntityDataSerializers.f_135030_);
    static final EntityDataAccessor<String> ACTION = SynchedEntityData.m_135353_(MrPoopyCompanion.class, EntityDataSerializers.f_135030_);
    UUID owner;
    /**
     * Countdown for the current line, set from VoiceLines.ticks; zero means nothing is being said.
     */
    int speaking;
    /**
     * Priority of the running line, which sayEvent compares against; it drops back to 0 when the
     * countdown ends.
     */
    int priority;
    long nextJoke;
    long nextWarning;
    /**
     * Maps each event name to the earliest level time it may speak again; it is held in memory
     * only, so each new instance starts with it empty.
     */
    final Map<String, Long> spoken = new HashMap<>();
    /**
     * UUIDs of portals already announced, so each portal triggers portal_open at most once per
     * instance.
     */
    final Set<UUID> noticedPortals = new HashSet<>();

    public MrPoopyCompanion(EntityType<? extends MrPoopyCompanion> type, Level level) {
        super(type, level);
        m_21530_();
    }

    public static AttributeSupplier.Builder stats() {
        return m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /**
     * FloatGoal at priority 0 outranks the two look goals; moving toward the owner is not a goal
     * here and comes from the update method.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 10.0f));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }

    /**
     * A new companion starts silent in follow mode; m_7378_ then overwrites the mode from saved
     * data.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(LINE, "");
        f_19804_.m_135372_(MODE, "follow");
        f_19804_.m_135372_(ACTION, "");
    }

    public String action() { return f_19804_.m_135370_(ACTION); }
    public String line() { return f_19804_.m_135370_(LINE); }
    public String mode() { return f_19804_.m_135370_(MODE); }

    /**
     * Besides writing the synced mode, it makes the same m_21573_().m_26573_() call that follow
     * mode makes when the owner is near.
     */
    public void mode(String value) {
        f_19804_.m_135381_(MODE, value);
        m_21573_().m_26573_();
    }

    /**
     * On the f_46443_ side, where ClientVoices runs, each LINE change passes the new text to
     * ClientVoices.play, including the empty string written when a line ends.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);
        if (m_9236_().f_46443_ && LINE.equals(key)) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientVoices.play(this, "mr_poopy", line()));
        }
    }

    /**
     * Gates run in order: nothing on the f_46443_ side, nothing during the event's cooldown, and
     * nothing while a line runs unless the new priority is strictly higher. For example, hurt at 3
     * cuts a running danger line at 2, but portal_open at 2 cannot. An empty text leaves all state
     * untouched.
     */
    public void sayEvent(String event, int pr) {
        long now = m_9236_().m_46467_();
        if (m_9236_().f_46443_ || now < spoken.getOrDefault(event, 0L) || (speaking > 0 && pr <= priority)) return;
        String text = StoryDialogue.line("mr_poopy", event, f_19796_);
        if (text.isEmpty()) return;
        // Priority 2 or more cools down for 60 units of level time and lower priorities for 1600,
        // so a joke at time 1000 blocks that event until 2600.
        spoken.put(event, now + (pr >= 2 ? 60 : 1600));
        priority = pr;
        f_19804_.m_135381_(LINE, text);
        f_19804_.m_135381_(ACTION, event);
        speaking = VoiceLines.ticks("mr_poopy", text);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // The pre-decrement runs only while speaking is positive, so both slots are cleared once,
        // on the step that reaches zero.
        if (speaking > 0 && --speaking == 0) { f_19804_.m_135381_(LINE, ""); f_19804_.m_135381_(ACTION, ""); priority = 0; }
        if (owner == null) return;
        // Nothing below runs while the owner is unset or not among connected players, the position
        // record included.
        ServerPlayer p = ((ServerLevel) m_9236_()).m_7654_().m_6846_().m_11259_(owner);
        if (p == null) return;
        if (!SoloCompanions.allowed(p)) { m_146870_(); return; }
        // Every 20 age-counter values it records this level's id and its coordinates for command
        // to load when find cannot see the companion.
        if (f_19797_ % 20 == 0) {
            CompoundTag save = p.getPersistentData();
            save.m_128359_("rv_poopy_dim", m_9236_().m_46472_().m_135782_().toString());
            save.m_128347_("rv_poopy_x", m_20185_());
            save.m_128347_("rv_poopy_y", m_20186_());
            save.m_128347_("rv_poopy_z", m_20189_());
        }
        if (p.m_9236_() != m_9236_() || !p.m_6084_()) return;
        // Dismiss mode calls m_146870_ only once the farewell line has counted down.
        if (mode().equals("dismiss")) { if (speaking == 0) m_146870_(); return; }
        if (mode().equals("follow")) {
            // Between the 5 and 16 thresholds nothing changes; a new path toward the owner at
            // speed 1.1 is requested only every 10 counter values.
            if (m_20280_(p) > 16.0 && f_19797_ % 10 == 0) m_21573_().m_5624_(p, 1.1);
            else if (m_20280_(p) < 5.0) m_21573_().m_26573_();
            // Past 900 on the same measure, every 40 counter values it jumps to a spot
            // TravelSystem.nearby finds 2 blocks toward negative x from the owner; with no spot
            // found it stays.
            if (m_20280_(p) > 900.0 && f_19797_ % 40 == 0) {
                Vec3 safe = TravelSystem.nearby(p.m_284548_(), p.m_20182_().m_82520_(-2, 0, 0), false, 8);
                if (safe != null) m_6021_(safe.f_82479_, safe.f_82480_, safe.f_82481_);
            }
        }
        // Every 20 counter values it announces portals within 8 blocks that are linked, not
        // closing and have OPEN of 16 or more; Set.add returning true allows one announcement
        // each.
        if (f_19797_ % 20 == 0) for (TravelPortal gate : m_9236_().m_45976_(TravelPortal.class, m_20191_().m_82400_(8.0))) {
            if (gate.linked() && !gate.isClosing() && gate.m_20088_().m_135370_(TravelPortal.OPEN) >= 16 && noticedPortals.add(gate.m_20148_())) sayEvent("portal_open", 2);
        }
        boolean danger = !m_9236_().m_45976_(Monster.class, m_20191_().m_82400_(10.0)).isEmpty();
        // nextWarning advances 300 even when sayEvent rejects the line, so danger is tried at most
        // once per 300 units.
        if (danger && m_9236_().m_46467_() > nextWarning) { nextWarning = m_9236_().m_46467_() + 300L; sayEvent("danger", 2); }
        if (!danger && m_20280_(p) < 100.0 && m_9236_().m_46467_() > nextJoke) {
            nextJoke = m_9236_().m_46467_() + 1600L;
            MortyCompanion buddy = MortyCompanion.find(p);
            // A MortyCompanion in the same level picks joke_rick or joke_morty through isRick;
            // otherwise plain joke is used.
            sayEvent(buddy != null && buddy.m_9236_() == m_9236_() ? buddy.isRick() ? "joke_rick" : "joke_morty" : "joke", 1);
        }
        m_21563_().m_24960_(p, 20.0f, 20.0f);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hit = super.m_6469_(source, amount);
        if (hit) sayEvent("hurt", 3);
        return hit;
    }

    /**
     * Only the owner gets a response: wait becomes follow and any other mode, dismiss included,
     * becomes wait, and the new mode name is then spoken. Everyone else gets PASS.
     */
    @Override
    public InteractionResult m_6071_(Player p, InteractionHand hand) {
        if (owner != null && owner.equals(p.m_20148_())) {
            if (!m_9236_().f_46443_) { mode(mode().equals("wait") ? "follow" : "wait"); sayEvent(mode(), 2); }
            return InteractionResult.m_19078_(m_9236_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("owner", owner);
        tag.m_128359_("mode", mode());
        tag.m_128356_("next_joke", nextJoke);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("owner")) owner = tag.m_128342_("owner");
        // Only wait survives a reload; follow, dismiss or a missing key all load as follow.
        mode(tag.m_128461_("mode").equals("wait") ? "wait" : "follow");
        nextJoke = tag.m_128454_("next_joke");
    }

    /**
     * It first tries the UUID under rv_poopy in every level, then scans every entity of every
     * level. A match must name this player as owner, and null means none was found.
     */
    public static MrPoopyCompanion find(ServerPlayer p) {
        CompoundTag n = p.getPersistentData();
        if (n.m_128403_("rv_poopy")) for (ServerLevel w : p.f_8924_.m_129785_()) if (w.m_8791_(n.m_128342_("rv_poopy")) instanceof MrPoopyCompanion m && p.m_20148_().equals(m.owner)) return m;
        for (ServerLevel w : p.f_8924_.m_129785_()) for (Entity e : w.m_8583_()) if (e instanceof MrPoopyCompanion m && p.m_20148_().equals(m.owner)) return m;
        return null;
    }

    public static void command(ServerPlayer p, String command) {
        if (!SoloCompanions.allowed(p)) return;
        MrPoopyCompanion m = find(p);
        if (command.equals("summon")) {
            Vec3 safe = TravelSystem.nearby(p.m_284548_(), p.m_20182_().m_82520_(-2, 0, 0), false, 8);
            if (safe == null) return;
            if (m == null) {
                CompoundTag n = p.getPersistentData();
                if (n.m_128403_("rv_poopy") && n.m_128441_("rv_poopy_dim")) {
                    ServerLevel old = TravelSystem.level(p.f_8924_, n.m_128461_("rv_poopy_dim"));
                    if (old != null) {
                        // The existing companion is in an unloaded area: load it and let the player retry
                        TravelSystem.loadArea(old, new Vec3(n.m_128459_("rv_poopy_x"), n.m_128459_("rv_poopy_y"), n.m_128459_("rv_poopy_z")));
                        p.m_5661_(Component.m_237113_("Загружаю существующего напарника. Повтори вызов через несколько секунд."), true);
                        // Removing the dimension key makes the next summon skip this branch: a
                        // companion found by then is moved, otherwise a new one is spawned.
                        n.m_128473_("rv_poopy_dim");
                        return;
                    }
                }
                m = KitRegistry.MR.get().m_20615_(p.m_284548_());
                m.owner = p.m_20148_();
                m.m_146884_(safe);
                p.m_284548_().m_7967_(m);
            } else if (TravelSystem.move(m, p.m_284548_(), safe) instanceof MrPoopyCompanion moved) m = moved;
            p.getPersistentData().m_128362_("rv_poopy", m.m_20148_());
            m.mode("follow");
            m.nextJoke = p.m_9236_().m_46467_() + 1600L;
            m.sayEvent("summon", 2);
            return;
        }
        if (m == null) return;
        if (command.equals("dismiss")) {
            // A companion in another level is removed at once; in the same level it gets dismiss
            // mode and a priority 3 line. Both record keys are cleared either way.
            if (m.m_9236_() != p.m_9236_()) m.m_146870_(); else { m.mode("dismiss"); m.sayEvent("dismiss", 3); }
            p.getPersistentData().m_128473_("rv_poopy");
            p.getPersistentData().m_128473_("rv_poopy_dim");
        } else if (command.equals("wait") || command.equals("follow")) { m.mode(command); m.sayEvent(command, 2); }
    }

    public static void followThrough(ServerPlayer p, ServerLevel dest, Vec3 pos) {
        MrPoopyCompanion m = find(p);
        // It does nothing unless the companion is following, and it skips a companion already in
        // dest whose m_20238_ to pos is below 64.
        if (m == null || !m.mode().equals("follow") || (m.m_9236_() == dest && m.m_20238_(pos) < 64.0)) return;
        Vec3 safe = TravelSystem.nearby(dest, pos.m_82520_(-2, 0, 0), false, 8);
        if (safe != null && TravelSystem.move(m, dest, safe) instanceof MrPoopyCompanion copy) {
            copy.getPersistentData().m_128356_("rv_portal_until", dest.m_46467_() + 60L);
            // The colon in the level id is replaced, so minecraft:the_nether becomes
            // world_minecraft_the_nether.
            copy.sayEvent("world_" + dest.m_46472_().m_135782_().toString().replace(':', '_'), 2);
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        if (m_9236_().f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientVoices.stop(this));
        // A killed or discarded companion clears the owner's record only while rv_poopy still
        // holds its own UUID, which keeps a newer companion's record. Other removal reasons leave
        // the record for find and summon.
        if (owner != null && m_9236_() instanceof ServerLevel s && (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED)) {
            ServerPlayer p = s.m_7654_().m_6846_().m_11259_(owner);
            if (p != null && p.getPersistentData().m_128403_("rv_poopy") && p.getPersistentData().m_128342_("rv_poopy").equals(m_20148_())) {
                p.getPersistentData().m_128473_("rv_poopy");
                p.getPersistentData().m_128473_("rv_poopy_dim");
            }
        }
        super.m_142687_(reason);
    }
}
