/*
 * A GeckoLib-animated pathfinding citizen of the Citadel. Its synced data holds a special string,
 * a kind from 0 to 11 that picks both its name and its dialogue pool, and a talk countdown.
 * Dialogue comes from a JSON array of arrays loaded once from mod resources, and lines are picked
 * by a per-entity UUID hash plus a counter. A server player's click goes first to StoryChapters,
 * then to a chat line when the broker is in the citadel dimension near the city origin, and
 * otherwise sends expedition state to the client. A player's hit lowers reputation, with a
 * cooldown.
 */
package dev.gallevo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CitadelBroker extends PathfinderMob implements GeoEntity {
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counter added to the UUID hash when picking a line, advanced per line and saved as
     * dialogue_index.
     */
    int dialogueIndex;
    /**
     * Game time before which further chat is suppressed; it is not saved, so it starts at 0 after
     * loading.
     */
    long talkAfter;
    /**
     * Built once when the class initialises; if the resource fails, every lookup returns the
     * fallback line.
     */
    static final JsonArray LINES = loadLines();
    /**
     * Synced keys: SPECIAL is a string, KIND an int index, TALK a countdown decremented on the
     * server tick.
     */
    static final EntityDataAccessor<String> SPECIAL = SynchedEntityData.m_135353_(CitadelBroker.class, EntityDataSerializers.f_135030_);
    static final EntityDataAccessor<Integer> KIND = SynchedEntityData.m_135353_(CitadelBroker.class, EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Integer> TALK = SynchedEntityData.m_135353_(CitadelBroker.class, EntityDataSerializers.f_135028_);

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return animationCache; }
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar r) { CharacterAnimations.register(this, r); }

    /**
     * A missing resource yields a null stream, which makes the reader constructor throw, and a
     * non-array root makes getAsJsonArray throw; both are caught and give an empty array.
     */
    static JsonArray loadLines() {
        try (InputStream in = CitadelBroker.class.getResourceAsStream("/assets/gallevo/dialogue/citizens.json");
             InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        } catch (Exception ex) {
            return new JsonArray();
        }
    }

    /**
     * The index is wrapped with floorMod, so negative hash sums stay in range: kind 2, index -7, a
     * sub-array of 3 gives -7 mod 3 = 2.
     */
    static String dialogue(JsonArray lines, int kind, int index) {
        String fallback = "Центральная башня соединяет районы Цитадели.";
        if (kind < 0 || kind >= lines.size() || !lines.get(kind).isJsonArray()) return fallback;
        JsonArray a = lines.get(kind).getAsJsonArray();
        if (a.isEmpty()) return fallback;
        JsonElement line = a.get(Math.floorMod(index, a.size()));
        // Numbers, objects and nulls in the pool also give the fallback, not a string conversion.
        return line.isJsonPrimitive() && line.getAsJsonPrimitive().isString() ? line.getAsString() : fallback;
    }

    String nextLine() {
        // The post-increment uses the current counter and then advances it, so repeated calls walk
        // the pool in order from a per-entity start.
        return dialogue(LINES, kind(), m_20148_().hashCode() + dialogueIndex++);
    }

    public String special() { return f_19804_.m_135370_(SPECIAL); }
    void special(String s) { f_19804_.m_135381_(SPECIAL, s); }

    public CitadelBroker(EntityType<? extends CitadelBroker> t, Level l) {
        super(t, l);
        m_21530_();
    }

    public static AttributeSupplier.Builder stats() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22279_, 0.22);
    }

    @Override
    protected void m_8097_() {
        // The three keys must be defined here before special(), kind() or talking() read them; an
        // empty special is what lets the Routine goal run.
        super.m_8097_();
        f_19804_.m_135372_(SPECIAL, "");
        f_19804_.m_135372_(KIND, 0);
        f_19804_.m_135372_(TALK, 0);
    }
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Routine at priority 1 claims the MOVE flag, so the stroll and restriction goals below it
        // yield while it runs.
        f_21345_.m_25352_(1, new CitadelLife.Routine(this));
        f_21345_.m_25352_(2, new MoveTowardsRestrictionGoal(this, 0.65));
        f_21345_.m_25352_(4, new WaterAvoidingRandomStrollGoal(this, 0.55));
        f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
    }
    public int kind() { return f_19804_.m_135370_(KIND); }
    public boolean talking() { return f_19804_.m_135370_(TALK) > 0; }
    void kind(int k) {
        // Wraps any input into 0 to 11, the size of the name table and of the render layers: 13
        // becomes 1, -1 becomes 11.
        k = Math.floorMod(k, 12);
        f_19804_.m_135381_(KIND, k);
        m_6593_(Component.m_237113_(CitadelCity.NAMES[k]));
        m_20340_(false);
    }

    @Override
    protected InteractionResult m_6071_(Player p, InteractionHand hand) {
        if (p instanceof ServerPlayer s) {
            // Sixty ticks of talking state, counted down in m_8119_.
            f_19804_.m_135381_(TALK, 60);
            // A story chapter that handles the click takes priority over normal chat.
            if (StoryChapters.interact(s, this)) return InteractionResult.SUCCESS;
            // 14400 is 120 × 120, compared with m_20238_ against the centre of the city origin
            // block.
            if (m_9236_().m_46472_().m_135782_().toString().equals("gallevo:citadel") && CitadelCity.ready(s.m_284548_())
                    && m_20238_(Vec3.m_82512_(CitadelCity.data(s.m_284548_()).origin)) < 14400.0) {
                // Clicks inside the 20-unit gate still report SUCCESS but send nothing.
                if (m_9236_().m_46467_() < talkAfter) return InteractionResult.SUCCESS;
                talkAfter = m_9236_().m_46467_() + 20L;
                String reaction = CitadelLife.reaction(s);
                // The activity prefix appears only after Routine has recorded a home for this
                // entity.
                String routine = getPersistentData().m_128441_("rv_routine_home")
                        ? CitadelLife.activity(getPersistentData().m_128451_("rv_routine_phase")) + ". " : "";
                s.m_213846_(Component.m_237113_(m_7755_().getString() + ": " + routine
                        + ((dialogueIndex % 3 == 0 && !reaction.isEmpty()) ? reaction : nextLine())));
                // Steps the counter past the value that just showed the reaction.
                if (!reaction.isEmpty() && dialogueIndex % 3 == 0) dialogueIndex++;
                return InteractionResult.SUCCESS;
            }
            // Marks citadel as the preferred destination on the tag returned by m_6426_ and sends
            // it to this player alone with the flag set to true.
            CompoundTag d = Expeditions.data(s).m_6426_(); d.m_128359_("preferred", "citadel");
            Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> s), new ExpeditionNetwork.State(d, true));
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Only hits credited to a server player count; other sources skip straight to returning
        // false.
        if (source.m_7639_() instanceof ServerPlayer p) {
            CompoundTag d = Expeditions.data(p); long now = p.f_8924_.m_129783_().m_46467_();
            // The penalty applies at most once per 100 units of overworld game time per player,
            // since broker_after is stored in that player's expedition data.
            if (d.m_128454_("broker_after") <= now) {
                d.m_128356_("broker_after", now + 100L);
                // Reputation is floored at -100: -99 becomes -100, and -100 stays there.
                d.m_128405_("reputation", Math.max(-100, d.m_128451_("reputation") - 2));
                Expeditions.message(p, "На Цитадели не любят нападения на торговцев. Репутация −2.");
                Expeditions.send(p, false);
            }
        }
        // Returns false in every case.
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Counts down on the server only and stops at zero, so talking() stays true for 60 ticks
        // after a click.
        if (!m_9236_().f_46443_ && f_19804_.m_135370_(TALK) > 0) f_19804_.m_135381_(TALK, f_19804_.m_135370_(TALK) - 1);
    }

    @Override
    public void m_7380_(CompoundTag n) {
        super.m_7380_(n); n.m_128359_("special", special());
        n.m_128405_("broker_kind", kind()); n.m_128405_("dialogue_index", dialogueIndex);
        // The home position is stored as a packed long, and only when m_21536_ is true.
        if (m_21536_()) n.m_128356_("broker_home", m_21534_().m_121878_());
    }

    @Override
    public void m_7378_(CompoundTag n) {
        super.m_7378_(n);
        // Loading goes through the kind setter, so the stored value is wrapped again and the name
        // is reapplied.
        special(n.m_128461_("special")); kind(n.m_128451_("broker_kind")); dialogueIndex = n.m_128451_("dialogue_index");
        if (n.m_128441_("broker_home"))
            m_21446_(BlockPos.m_122022_(n.m_128454_("broker_home")), 8);
    }
}
