/*
 * Runs a scripted single-player intro cutscene around a structure placed near the player.
 * `command`, `login`, `tick` and `start` decide when a session begins, and `site` finds and builds
 * the house. The one static `Session` then drives actors, props, dialogue and client packets from
 * a `GarageStoryTimeline` each server tick. Progress, the player's saved mode, position and flags,
 * and entity UUIDs live under string keys in `StoryWorld`, so a session can be resumed after
 * logout or restart. `finish`, `logout` and the owner's death each tear the session down and null
 * the static field, which lets a new one start.
 */
package dev.gallevo;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "gallevo")
public class StoryDirector {
    /**
     * The single running intro; null means idle. `start` refuses to run while it is set, so at
     * most one player owns a cutscene at a time.
     */
    static Session session;

    static void send(ServerPlayer p, CompoundTag n) {
        // The packet is skipped while `f_8906_` is null, so calls made before the player is fully
        // connected have no effect.
        if (p.f_8906_ != null) Gallevo.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new StoryNetwork.State(n));
    }
    static void message(ServerPlayer p, String s) { p.m_5661_(Component.m_237113_(s), false); }

    /**
     * Handles the intro's player actions. "journal" and "start" work without a session. Every
     * other action is ignored unless a session exists and the caller owns it.
     */
    public static void command(ServerPlayer p, String action) {
        if (!SoloCompanions.allowed(p)) {
            message(p, "Вступление работает только в одиночной игре.");
            return;
        }
        StoryWorld d = StoryWorld.get(p.f_8924_);
        if (action.equals("journal")) {
            CompoundTag n = new CompoundTag();
            n.m_128379_("journal", true);
            n.m_128379_("done", d.n.m_128471_("done"));
            // A missing `rv_role` string reads as empty here, so the flag is only true for an
            // exact "rick" role.
            n.m_128379_("rick", p.getPersistentData().m_128461_("rv_role").equals("rick"));
            send(p, n);
            return;
        }
        if (action.equals("start")) { start(p); return; }
        if (session == null || !p.m_20148_().equals(session.owner)) return;
        if (action.equals("ready")) session.ready = true;
        else if (action.equals("skip")) session.finish(p);
        else if (action.equals("decline") && session.t.stage() == GarageStoryTimeline.Stage.OFFER
                && session.t.tick() >= GarageStoryTimeline.declineGate()) {
            session.t.refuse();
            session.line("INTRO_RICK_002");
            // Saving right away keeps the refused state if the server stops before the next
            // periodic save in `update`.
            session.save();
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        StoryWorld d = StoryWorld.get(p.f_8924_);
        // Runs once per world, the first time anyone logs in. Auto-start is allowed only if the
        // overworld's game time is still below 2400 at that moment.
        if (!d.n.m_128471_("checked")) {
            d.n.m_128379_("checked", true);
            d.n.m_128379_("allow_auto", p.f_8924_.m_129783_().m_46467_() < 2400);
            d.m_77762_();
        }
    }
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        // The "active" flag is left true, so `tick` rebuilds the session with `resume=true` when
        // the owner returns. Because `cleanup` removed the entities, that rebuild spawns fresh
        // actors and props.
        if (e.getEntity() instanceof ServerPlayer p && session != null && p.m_20148_().equals(session.owner)) {
            session.save();
            session.cleanup();
            session.restore(p);
            session = null;
        }
    }
    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        StoryWorld d = StoryWorld.get(p.f_8924_);
        // Applies only to the owner of an intro that ended through death, which `tick` marks with
        // "restore_after_death". Only mode, visibility and invulnerability are restored, not
        // position.
        if (!d.n.m_128471_("restore_after_death") || !d.n.m_128403_("owner") || !p.m_20148_().equals(d.n.m_128342_("owner"))) return;
        p.m_143403_(GameType.m_46393_(d.n.m_128451_("old_mode")));
        p.m_6842_(d.n.m_128471_("old_invisible"));
        p.m_20331_(d.n.m_128471_("old_invulnerable"));
        d.n.m_128473_("restore_after_death");
        d.m_77762_();
        // An empty tag tells the client the intro is no longer active.
        send(p, new CompoundTag());
    }
    @SubscribeEvent
    public static void stop(ServerStoppedEvent e) { session = null; }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        StoryWorld d = StoryWorld.get(server);
        // With no session, a saved active intro is resumed for its owner if they are online.
        // Otherwise, while auto-start is allowed and the intro isn't done, the first eligible
        // player gets a new one.
        if (session == null) {
            if (d.n.m_128471_("active") && d.n.m_128403_("owner")) {
                ServerPlayer p = server.m_6846_().m_11259_(d.n.m_128342_("owner"));
                if (p != null) session = new Session(p, d, true);
            } else if (d.n.m_128471_("allow_auto") && !d.n.m_128471_("done")) {
                // Eligibility matches the checks in `start`: solo allowed, role "rick", not a
                // passenger, and in the overworld.
                for (ServerPlayer p : server.m_6846_().m_11314_()) if (SoloCompanions.allowed(p) && p.getPersistentData().m_128461_("rv_role").equals("rick") && !p.m_20159_() && p.m_9236_() == server.m_129783_()) {
                    start(p);
                    break;
                }
            }
        }
        if (session == null) return;
        ServerPlayer p = server.m_6846_().m_11259_(session.owner);
        // An offline owner keeps the session and this returns early. A dead owner ends it without
        // marking it done, and `respawn` restores their game mode afterwards.
        if (p == null || !p.m_6084_()) {
            if (p != null) {
                session.cleanup();
                session.d.n.m_128379_("active", false);
                session.d.n.m_128379_("allow_auto", false);
                session.d.n.m_128379_("restore_after_death", true);
                session.d.m_77762_();
                send(p, new CompoundTag());
                session = null;
            }
            return;
        }
        session.update(p);
    }

    /**
     * Returns the house origin, placing the house on the first call. After success the stored
     * origin is returned without searching again. Candidates are 8 points at 45° steps on rings of
     * radius 192 to 384 around the player. For example, k=2 and r=192 gives the player's x with
     * z+192. Returns null if the template is missing or every spot fails.
     */
    static BlockPos site(ServerPlayer p, StoryWorld d) {
        ServerLevel l = p.f_8924_.m_129783_();
        if (d.n.m_128471_("house")) return BlockPos.m_122022_(d.n.m_128454_("origin"));
        Optional<StructureTemplate> template = l.m_215082_().m_230407_(Gallevo.id("rick_house"));
        if (template.isEmpty()) return null;
        for (int r : new int[]{192, 256, 320, 384}) for (int k = 0; k < 8; k++) {
            int x = p.m_146903_() + (int)(Math.cos(k * Math.PI / 4) * r);
            int z = p.m_146907_() + (int)(Math.sin(k * Math.PI / 4) * r);
            // Both corners of the 21×17 footprint must pass the world-border check.
            if (!l.m_6857_().m_61937_(new BlockPos(x, 80, z)) || !l.m_6857_().m_61937_(new BlockPos(x + 21, 80, z + 17))) continue;
            boolean safe = true;
            // Every chunk under the footprint must have a `m_6319_` value of 0 and an empty
            // `m_62954_` collection, or the spot is skipped.
            for (int cx = x >> 4; cx <= x + 20 >> 4; cx++) for (int cz = z >> 4; cz <= z + 16 >> 4; cz++) {
                LevelChunk c = l.m_6325_(cx, cz);
                if (c.m_6319_() > 0 || !c.m_62954_().isEmpty()) safe = false;
            }
            if (!safe) continue;
            int min = 999, max = -999;
            // Samples a 6×5 grid every 4 blocks, 30 points in all. The state just below each
            // sampled surface must report empty.
            for (int dx = 0; dx <= 20; dx += 4) for (int dz = 0; dz <= 16; dz += 4) {
                int y = l.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x + dx, z + dz);
                min = Math.min(min, y);
                max = Math.max(max, y);
                if (!l.m_6425_(new BlockPos(x + dx, y - 1, z + dz)).m_76178_()) safe = false;
            }
            // Terrain spread over 5 blocks is rejected: heights 64..69 pass, 64..70 do not. The
            // top also needs 11 blocks of headroom below `m_151558_`.
            if (!safe || max - min > 5 || max + 11 >= l.m_151558_()) continue;
            BlockPos o = new BlockPos(x, max, z);
            // The house sits at the highest sampled surface. A failed placement just moves on to
            // the next candidate.
            if (!template.get().m_230328_(l, o, o, new StructurePlaceSettings().m_74392_(true), l.f_46441_, 2)) continue;
            // fill air below the house with stone, up to 6 blocks deep
            for (int dx = 0; dx < 21; dx++) for (int dz = 0; dz < 17; dz++) for (int dy = 1; dy <= 6; dy++) {
                BlockPos b = o.m_7918_(dx, -dy, dz);
                // Each column is filled downward from just under the origin and stops at its first
                // non-air block. A column whose ground is 3 blocks down gets 2 blocks filled.
                if (!l.m_8055_(b).m_60795_()) break;
                l.m_7731_(b, Blocks.f_50069_.m_49966_(), 2);
            }
            d.n.m_128379_("house", true);
            d.n.m_128356_("origin", o.m_121878_());
            d.m_77762_();
            return o;
        }
        return null;
    }

    /**
     * Begins a new intro. It records the player's dimension, position, rotation, game mode,
     * visibility and invulnerability so `restore` and `respawn` can put them back. It then resets
     * the timeline to `ESTABLISH` at age 0.
     */
    static void start(ServerPlayer p) {
        if (session != null) return;
        StoryWorld d = StoryWorld.get(p.f_8924_);
        if (d.n.m_128471_("done")) {
            message(p, "Вступление уже завершено в этом сохранении.");
            return;
        }
        if (!p.getPersistentData().m_128461_("rv_role").equals("rick") || p.m_9236_() != p.f_8924_.m_129783_() || p.m_20159_()) {
            message(p, "Выбери Рика (V), выйди из транспорта и вернись в обычный мир.");
            return;
        }
        BlockPos o = site(p, d);
        if (o == null) {
            // Auto-start is switched off after a failed search, so `tick` doesn't repeat the
            // costly site scan every tick. A manual start can still try again.
            d.n.m_128379_("allow_auto", false);
            d.m_77762_();
            message(p, "Нет безопасного места для дома. Попробуй J на открытой равнине.");
            return;
        }
        d.n.m_128379_("active", true);
        d.n.m_128379_("allow_auto", false);
        d.n.m_128362_("owner", p.m_20148_());
        d.n.m_128359_("old_dim", p.m_9236_().m_46472_().m_135782_().toString());
        d.n.m_128347_("old_x", p.m_20185_());
        d.n.m_128347_("old_y", p.m_20186_());
        d.n.m_128347_("old_z", p.m_20189_());
        d.n.m_128350_("old_yaw", p.m_146908_());
        d.n.m_128350_("old_pitch", p.m_146909_());
        d.n.m_128405_("old_mode", p.f_8941_.m_9290_().m_46392_());
        d.n.m_128379_("old_invisible", p.m_20145_());
        d.n.m_128379_("old_invulnerable", p.m_20147_());
        d.n.m_128359_("stage", "ESTABLISH");
        d.n.m_128405_("age", 0);
        session = new Session(p, d, false);
    }

    /**
     * State for one running intro, tied to a house origin in the overworld. Entity UUIDs are
     * written to `StoryWorld` so a resumed session can reuse living actors and props.
     */
    static class Session {
        final UUID owner; final StoryWorld d; final ServerLevel l; final BlockPos o;
        final GarageStoryTimeline t = new GarageStoryTimeline();
        final StoryActor[] actors = new StoryActor[4];
        final StoryProp[] props = new StoryProp[3];
        /**
         * `text` and `speaker` are the current subtitle, and `until` is the game time when it
         * expires. `count` is a call counter that paces the periodic work in `update`.
         */
        String text = "", speaker = ""; long until; int count; boolean exploded, ready;

        Session(ServerPlayer p, StoryWorld data, boolean resume) {
            owner = p.m_20148_(); d = data; l = p.f_8924_.m_129783_();
            o = BlockPos.m_122022_(d.n.m_128454_("origin"));
            // Loads every chunk covering the house footprint before entities are looked up or
            // spawned there.
            for (int x = o.m_123341_() >> 4; x <= o.m_123341_() + 21 >> 4; x++) for (int z = o.m_123343_() >> 4; z <= o.m_123343_() + 17 >> 4; z++) l.m_6325_(x, z);
            if (resume) t.restore(d.n.m_128461_("stage"), d.n.m_128451_("age"));
            exploded = d.n.m_128471_("exploded");
            for (int i = 0; i < 4; i++) {
                // Reuses an actor only if the saved UUID still resolves to a `StoryActor`.
                // Otherwise it spawns a new one of kind `i` and overwrites the stored UUID.
                Entity e = d.n.m_128403_("actor" + i) ? l.m_8791_(d.n.m_128342_("actor" + i)) : null;
                if (e instanceof StoryActor s) actors[i] = s;
                else {
                    StoryActor s = StoryEntities.ACTOR.get().m_20615_(l);
                    s.owner = owner; s.kind(i); s.m_146884_(world(new Vec3(5.5, 1, 7.7))); l.m_7967_(s); actors[i] = s;
                    d.n.m_128362_("actor" + i, s.m_20148_());
                }
            }
            for (int i = 0; i < 3; i++) {
                Entity e = d.n.m_128403_("prop" + i) ? l.m_8791_(d.n.m_128342_("prop" + i)) : null;
                if (e instanceof StoryProp s) props[i] = s;
                else {
                    StoryProp s = StoryEntities.PROP.get().m_20615_(l);
                    s.kind(i); s.m_146884_(world(new Vec3(8, 2, 8))); l.m_7967_(s); props[i] = s;
                    d.n.m_128362_("prop" + i, s.m_20148_());
                }
            }
            MortyCompanion m = MortyCompanion.find(p);
            if (m != null) m.mode("wait");
            // Turns the owner into an invulnerable, invisible spectator and moves them inside the
            // house. This runs on resume too, after `start` has already stored the player's
            // original values.
            p.m_143403_(GameType.SPECTATOR); p.m_6842_(true); p.m_20331_(true);
            p.m_8999_(l, o.m_123341_() + 5.5, o.m_123342_() + 1, o.m_123343_() + 9.5, 0, 0);
            save();
        }

        /**
         * Converts a position relative to the house origin into world coordinates.
         */
        Vec3 world(Vec3 v) { return v.m_82520_(o.m_123341_(), o.m_123342_(), o.m_123343_()); }
        void save() { d.n.m_128359_("stage", t.stage().name()); d.n.m_128405_("age", t.tick()); d.n.m_128379_("exploded", exploded); d.m_77762_(); }
        /**
         * Shows a dialogue line on one actor and clears it from the rest. "diane", "beth" and
         * "prime" map to actors 0 to 2. Any other speaker, "rick" included, falls to actor 3.
         * Unknown ids are ignored.
         */
        void line(String id) {
            String[] v = IntroLines.get(id);
            if (v == null) return;
            speaker = v[0]; text = v[1]; until = l.m_46467_() + VoiceLines.ticks(speaker, text);
            for (StoryActor a : actors) a.line("");
            actors[speaker.equals("diane") ? 0 : speaker.equals("beth") ? 1 : speaker.equals("prime") ? 2 : 3].line(text);
        }

        void update(ServerPlayer p) {
            if (!SoloCompanions.allowed(p)) { finish(p); return; }
            l.m_8886_();
            // `count` starts at 0, so the chunk ticket is added and progress saved on the first
            // update and then every 20th call.
            if (count++ % 20 == 0) { l.m_7726_().m_8387_(TicketType.f_9447_, new ChunkPos(o), 3, o); save(); }
            // Velocity and fall distance are zeroed each tick to keep the spectator in place.
            p.m_20256_(Vec3.f_82478_); p.f_19789_ = 0;
            if (p.f_8941_.m_9290_() != GameType.SPECTATOR) p.m_143403_(GameType.SPECTATOR);
            GarageStoryTimeline.Frame f = t.sample(0);
            GarageStoryTimeline.Stage st = t.stage(); int age = t.tick();
            // Stage sounds play only once the client has sent "ready". Until then `advance` is not
            // called, so stage and age hold at their current values.
            if (age == 0 && ready) {
                SoundEvent s = switch (st) {
                    case ESTABLISH -> SoundEvents.f_11671_;
                    case PRIME_ENTER, PRIME_EXIT, BOMB_DROP -> Gallevo.OPEN.get();
                    case FAMILY_ENTER -> SoundEvents.f_12627_;
                    case GRIEF -> SoundEvents.f_11936_;
                    case TIME_JUMP -> SoundEvents.f_11737_;
                    default -> null;
                };
                if (s != null) p.m_6330_(s, SoundSource.PLAYERS, .65f, st == GarageStoryTimeline.Stage.BOMB_DROP ? .65f : 1);
            }
            if (age == 0) {
                switch (st) {
                    case PRIME_ENTER -> line("INTRO_PRIME_001");
                    case BOMB_DROP -> line("INTRO_RICK_004");
                    case FAMILY_ENTER -> line("INTRO_DIANE_001");
                    case GRIEF -> line("INTRO_RICK_006");
                    case TIME_JUMP -> line("INTRO_RICK_007");
                    case OFFER -> line("INTRO_PRIME_002");
                    default -> {}
                }
            }
            if (st == GarageStoryTimeline.Stage.OFFER) {
                if (age == GarageStoryTimeline.offerCue(1)) line("INTRO_RICK_001");
                if (age == GarageStoryTimeline.offerCue(2)) line("INTRO_PRIME_003");
            }
            if (st == GarageStoryTimeline.Stage.PRIME_EXIT && age == GarageStoryTimeline.exitReplyCue()) line("INTRO_PRIME_004");
            if (st == GarageStoryTimeline.Stage.FAMILY_ENTER) {
                if (age == GarageStoryTimeline.familyCue(1)) line("INTRO_BETH_001");
                if (age == GarageStoryTimeline.familyCue(2)) line("INTRO_RICK_003");
                if (age == GarageStoryTimeline.familyCue(3)) line("INTRO_DIANE_002");
            }
            // The second bomb line is cued 8 ticks after the first line's length.
            if (st == GarageStoryTimeline.Stage.BOMB_DROP && age == GarageStoryTimeline.lineTicks("INTRO_RICK_004") + 8) line("INTRO_RICK_005");
            actors[0].pose(world(f.diane().position()), f.diane().yaw(), f.diane().visible());
            actors[1].pose(world(f.beth().position()), f.beth().yaw(), f.beth().visible());
            actors[2].pose(world(f.prime().position()), f.prime().yaw(), f.prime().visible());
            actors[2].alpha(f.prime().alpha());
            // During `FAMILY_ENTER`, actor 3 turns from -130 toward -76 over 90 ticks through
            // `ease`. From stage ordinal 5 onward it faces -90. It is hidden only during
            // `TIME_JUMP`.
            actors[3].pose(world(new Vec3(5.5, 1, 7.7)), st == GarageStoryTimeline.Stage.FAMILY_ENTER ? (float)(-130 + 54 * GarageStoryTimeline.ease(age / 90.0)) : st.ordinal() >= 5 ? -90 : -130, st != GarageStoryTimeline.Stage.TIME_JUMP);
            actors[2].gesture(st == GarageStoryTimeline.Stage.OFFER ? 7 : 0);
            actors[3].gesture(st == GarageStoryTimeline.Stage.ESTABLISH ? 6 : st == GarageStoryTimeline.Stage.OFFER && age >= GarageStoryTimeline.offerCue(1) && age < GarageStoryTimeline.offerCue(1) + GarageStoryTimeline.lineTicks("INTRO_RICK_001") ? 2 : st == GarageStoryTimeline.Stage.FAMILY_ENTER ? 8 : st == GarageStoryTimeline.Stage.PRIME_EXIT ? 2 : st == GarageStoryTimeline.Stage.BOMB_DROP ? 3 : st == GarageStoryTimeline.Stage.GRIEF ? 4 : 0);
            actors[0].gesture(st == GarageStoryTimeline.Stage.FAMILY_ENTER ? 5 : st == GarageStoryTimeline.Stage.BOMB_DROP ? 3 : 0);
            actors[1].gesture(st == GarageStoryTimeline.Stage.BOMB_DROP ? 3 : 0);
            // The portal prop grows in over 20 ticks on entry, so age 10 gives 0.5. On exit it
            // shrinks as age nears 180: age 155 gives 1 and age 170 gives 0.4.
            props[0].m_146884_(world(new Vec3(7.5, 2.45, 3.2))); props[0].grow(st == GarageStoryTimeline.Stage.PRIME_ENTER ? (float)Math.min(1, age / 20.0) : st == GarageStoryTimeline.Stage.PRIME_EXIT ? (float)Math.min(1, (180 - age) / 25.0) : 0);
            props[1].m_146884_(world(f.bomb().position())); props[1].m_146922_(f.bomb().yaw()); props[1].grow(f.bomb().visible() ? 1 : 0);
            props[2].m_146884_(world(new Vec3(8, 4.3, 8))); props[2].grow(st == GarageStoryTimeline.Stage.BOMB_DROP ? (float)Math.min(1, age / 12.0) : 0);
            // The explosion effect fires once. `exploded` is saved, so a resumed session doesn't
            // replay it.
            if (st == GarageStoryTimeline.Stage.FLASH && !exploded) {
                exploded = true;
                l.m_8767_(ParticleTypes.f_123812_, o.m_123341_() + 8, o.m_123342_() + 2, o.m_123343_() + 8, 1, 0, 0, 0, 0);
                l.m_5594_(null, o, SoundEvents.f_11913_, SoundSource.BLOCKS, .9f, .8f);
                save();
            }
            // Once the line's duration from `VoiceLines.ticks` has passed, the subtitle is cleared
            // on the director and all actors.
            if (l.m_46467_() > until) { text = ""; for (StoryActor a : actors) a.line(""); }
            // `count` was already incremented above, so the client state is sent on every second
            // update.
            if (count % 2 == 0) {
                CompoundTag n = new CompoundTag();
                n.m_128379_("active", true); n.m_128379_("waiting", !ready); n.m_128359_("stage", st.name()); n.m_128405_("age", age); n.m_128356_("origin", o.m_121878_()); n.m_128359_("text", text); n.m_128359_("speaker", speaker);
                StoryDirector.send(p, n);
            }
            if (ready) t.advance();
            // `finish` nulls the static session, so the caller must not use this object
            // afterwards.
            if (t.done()) finish(p);
        }

        /**
         * Removes every spawned actor and prop and releases the chunk ticket taken in `update`.
         * Null slots are skipped.
         */
        void cleanup() {
            for (StoryActor a : actors) if (a != null) a.m_146870_();
            for (StoryProp a : props) if (a != null) a.m_146870_();
            l.m_7726_().m_8438_(TicketType.f_9447_, new ChunkPos(o), 3, o);
        }

        void restore(ServerPlayer p) {
            p.m_143403_(GameType.m_46393_(d.n.m_128451_("old_mode"))); p.m_6842_(d.n.m_128471_("old_invisible")); p.m_20331_(d.n.m_128471_("old_invulnerable"));
            p.m_20256_(Vec3.f_82478_); p.f_19789_ = 0;
            ServerLevel old = TravelSystem.level(p.f_8924_, d.n.m_128461_("old_dim"));
            Vec3 requested = new Vec3(d.n.m_128459_("old_x"), d.n.m_128459_("old_y"), d.n.m_128459_("old_z"));
            // The player returns to a safe spot near the recorded position. If the old dimension
            // can't be resolved, "old_x" was never stored, or `TravelSystem.safe` finds nothing,
            // they stay at the house entrance instead.
            Vec3 safe = old == null || !d.n.m_128441_("old_x") ? null : TravelSystem.safe(old, requested, false);
            if (safe != null) p.m_8999_(old, safe.f_82479_, safe.f_82480_, safe.f_82481_, d.n.m_128457_("old_yaw"), d.n.m_128457_("old_pitch"));
            else p.m_8999_(l, o.m_123341_() + 5.5, o.m_123342_() + 1, o.m_123343_() + 9.5, 0, 0);
        }

        /**
         * Entities are removed and the player restored before the world is marked done. The static
         * session is cleared before the rewards, so the intro can't start again.
         */
        void finish(ServerPlayer p) {
            cleanup(); restore(p);
            d.n.m_128379_("active", false); d.n.m_128379_("done", true); d.n.m_128379_("allow_auto", false); d.m_77762_();
            StoryDirector.send(p, new CompoundTag()); StoryDirector.session = null;
            // A portal gun is given only if none is already in the checked inventory list.
            if (p.m_150109_().f_35974_.stream().noneMatch(s -> s.m_150930_(Gallevo.PORTAL_GUN.get()))) p.m_150109_().m_150079_(new ItemStack(Gallevo.PORTAL_GUN.get()));
            MortyCompanion.command(p, "summon");
            StoryDirector.message(p, "Вступление завершено. M — напарник, P — пушка, J — журнал.");
        }
    }
}
