/*
 * Runs Rick's trip to another dimension as a tick-driven stage machine in which stage 0 is idle
 * chatter, -1 waits for the owner's saucer to be summoned, 1 boards, 2 takes off and opens the
 * portal, 3 flies through and 4 descends to land. beginAdventure checks the owner, picks the
 * destination and moves to stage -1 or 1, and each server tick advances the current stage through
 * stageTicks. Any failure, timeout or loss of the owner or ship goes through abortAdventure, which
 * returns Rick to waiting. The stage, its counter, the ship id and the destination are saved with
 * the entity, so a trip resumes after a reload.
 */
package dev.gallevo;

import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Rick companion that can fly the owner to another dimension in a Saucer,
 * opening a portal on the way.
 */
public class RickCompanion extends MortyCompanion {
    private long jokeAt, offered;
    private int stage, stageTicks;
    private String destination = "gallevo:frozen_wastes";
    private java.util.UUID adventureShip;
    public RickCompanion(EntityType<? extends RickCompanion> type, Level level) { super(type, level); }
    public String destination() { return destination; }
    public int adventureStage() { return stage; }
    /**
     * Does nothing when idle; otherwise stops the saucer Rick rides and resets to stage 0. Any
     * line other than "blocked" is spoken as "cancel".
     */
    public void abortAdventure(String line) {
        if (stage == 0) return;
        if (m_20202_() instanceof Saucer ship) { ship.autopilot(this, 0f, 0f, 0f); ship.m_20256_(Vec3.f_82478_); }
        stage = stageTicks = 0;
        mode("wait");
        sayEvent(line.equals("blocked") ? "blocked" : "cancel", 2);
    }

    public void beginAdventure(ServerPlayer p) {
        // Only owners who pass the solo check and carry the "morty" role can start a trip.
        if (!SoloCompanions.allowed(p)
                || !"morty".equals(p.getPersistentData().m_128461_("rv_role"))) return;
        // Only these three ids are accepted; any other value keeps the destination already set.
        String chosen = p.getPersistentData().m_128461_("rv_adventure_dim");
        if (Set.of("gallevo:frozen_wastes", "gallevo:scorched_desert",
                "gallevo:cronenberg_earth").contains(chosen))
            destination = chosen;
        if (TravelSystem.level(p.f_8924_, destination) == null) { sayEvent("blocked", 2); return; }
        Saucer ship = AdventureNetwork.ensureSaucer(p, true);
        if (ship == null) {
            CompanionRegistry rick = CompanionRegistry.get(p.f_8924_);
            // The registry knows a saucer but cannot resolve it yet, so Rick waits in stage -1 and
            // the tick handler retries, instead of failing outright.
            if (rick.entry(p.m_20148_(), "saucer") != null
                    && rick.resolve(p.f_8924_, p.m_20148_(), "saucer", false) == null) {
                stage = -1; stageTicks = 0; mode("wait");
                sayEvent("summon_ship", 2);
            } else sayEvent("blocked", 2);
            return;
        }
        if (m_213877_()) { // this instance was replaced; hand the adventure to the live copy
            MortyCompanion current = MortyCompanion.find(p);
            if (current instanceof RickCompanion r && r != this) r.beginAdventure(p);
            return;
        }
        adventureShip = ship.m_20148_();
        // Reopen an empty ship's canopy so Rick can board it.
        if (!ship.canopyOpen() && ship.m_20197_().isEmpty())
            ship.m_20088_().m_135381_(Saucer.CANOPY, true);
        // Distances here are squared, so this teleports Rick next to the ship when he is more than
        // 24 blocks away. The spot is 5 blocks along x from the ship, searched within 8 blocks.
        if (m_20280_(ship) > 24 * 24) {
            Vec3 nearby = TravelSystem.nearby(p.m_284548_(),
                    ship.m_20182_().m_82520_(5, 0, 0), false, 8);
            if (nearby != null) m_6021_(nearby.f_82479_, nearby.f_82480_, nearby.f_82481_);
        }
        sayEvent("summon_ship", 2);
        stage = 1; stageTicks = 0; mode("wait");
        m_21573_().m_5624_(ship, 1.1);
        sayEvent("invitation", 2);
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || owner == null) return;
        ServerPlayer p = ((ServerLevel) m_9236_()).m_7654_().m_6846_().m_11259_(owner);
        if (p == null || !SoloCompanions.allowed(p)) { abortAdventure("cancel"); return; }
        if (FootJourney.active(this)) return;
        if (stage == 0) {
            // Jokes need 1600 ticks since the last one, the owner within 10 blocks (100 squared),
            // lead or follow mode and no monster within 12 blocks.
            if (m_9236_().m_46467_()-jokeAt>1600 && m_20280_(p)<100
                    && (mode().equals("lead") || mode().equals("follow"))
                    && m_9236_().m_45976_(Monster.class, m_20191_().m_82400_(12)).isEmpty()) {
                jokeAt = m_9236_().m_46467_(); sayEvent("joke",1);
            }
            // The trip offer repeats at most every 2400 ticks and only when the owner shares
            // Rick's level, is not riding and stands within 10 blocks with no monsters near.
            if ((mode().equals("lead") || mode().equals("follow")) && p.m_9236_()==m_9236_()
                    && !p.m_20159_() && p.f_36096_==p.f_36095_ && m_20280_(p)<100
                    && m_9236_().m_45976_(Monster.class, m_20191_().m_82400_(12)).isEmpty()
                    && m_9236_().m_46467_()-offered>2400) {
                offered = m_9236_().m_46467_();
                sayEvent("trip_offer",1);
            }
            return;
        }
        // While Rick's portal is still open and the two are not riding the same vehicle, the tick
        // returns before stageTicks grows, so the timeouts below are paused.
        if (stage>=2 && getPersistentData().m_128454_("rv_portal_until")>m_9236_().m_46467_()
                && (!m_20159_() || p.m_20202_()!=m_20202_())) return;
        stageTicks++;
        if (stage==-1) {
            if (stageTicks>600){ abortAdventure("blocked"); return; }
            // beginAdventure resets stageTicks to 0 on a retry that stays in stage -1, so the
            // count is restored to keep the 600-tick limit (15 retries at 40-tick steps) working.
            // On success stage becomes 1 with a fresh count.
            if (stageTicks%40==0) { int tick = stageTicks; beginAdventure(p); if (stage==-1) stageTicks=tick; }
            return;
        }
        if (stage==1) {
            Saucer ship = m_20202_() instanceof Saucer s ? s
                    : adventureShip != null && ((ServerLevel)m_9236_()).m_8791_(adventureShip) instanceof Saucer found ? found : null;
            if (ship==null) { abortAdventure("blocked"); return; }
            if (!m_20159_()) {
                // Mounts only when the canopy is open and the ship is within 12 blocks (144
                // squared); otherwise he keeps walking to it.
                if (ship.canopyOpen() && m_20280_(ship)<144) m_7998_(ship, true);
                else m_21573_().m_5624_(ship, 1.1);
                return;
            }
            ship.offerPilot(this);
            // Rick must be the one steering before anything else happens; the seat reminder comes
            // every 120 ticks.
            if (ship.m_6688_()!=this) { if (stageTicks%120==0) sayEvent("seat",2); return; }
            // Wait for the owner to board; the takeoff countdown restarts until then.
            if (p.m_20202_()!=ship) {
                // World time paces this reminder because stageTicks is zeroed on every tick of
                // this wait.
                if (m_9236_().m_46467_()%200==0) sayEvent("boarding_wait",2);
                stageTicks=0;
                return;
            }
            // Once both are aboard, 60 uninterrupted ticks pass before the canopy closes and
            // takeoff starts.
            if (stageTicks<60) return;
            ship.closeCanopy();
            stage=2; stageTicks=0; sayEvent("takeoff",2);
            return;
        }
        // From stage 2 on, Rick and the owner must stay in the same saucer with Rick steering, or
        // the trip is cancelled.
        if (!(m_20202_() instanceof Saucer ship) || p.m_20202_()!=ship) { abortAdventure("cancel"); return; }
        if (ship.m_6688_()!=this) { abortAdventure("cancel"); return; }
        if (stage==2) {
            // The third autopilot input is 1 for the first 70 ticks and 0 afterwards. At tick 95
            // the portal opens.
            ship.autopilot(this, 0, 0, stageTicks<70 ? 1 : 0);
            if (stageTicks==95) {
                ServerLevel dest = TravelSystem.level(p.f_8924_, destination);
                Vec3 pos = landingAddress(dest);
                if (pos==null) { abortAdventure("blocked"); return; }
                // x and z are floored, while y is truncated. For a landing point of (128.5, 79,
                // 192.5) this gives 128, 79, 192.
                int x=(int)Math.floor(pos.f_82479_), z=(int)Math.floor(pos.f_82481_), y=(int)pos.f_82480_;
                var d=p.getPersistentData();
                // The player's data is copied first, because the rv_ keys written next are
                // borrowed only for this portal.
                var saved=d.m_6426_();
                d.m_128359_("rv_mode","custom");
                d.m_128359_("rv_dest_dim", destination);
                d.m_128347_("rv_dest_x",x);
                d.m_128347_("rv_dest_y",y);
                d.m_128347_("rv_dest_z",z);
                d.m_128405_("rv_portal_seconds",90);
                d.m_128356_("rv_open_after",0L);
                TravelSystem.open(p, this); // Rick's portal; the player's own travel settings are put back
                // Each borrowed key gets its saved value back, or is removed if the player had
                // none.
                for (String key : new String[]{"rv_mode", "rv_dest_dim", "rv_dest_x", "rv_dest_y", "rv_dest_z", "rv_portal_seconds"})
                    if (saved.m_128441_(key)) d.m_128365_(key, saved.m_128423_(key).m_6426_()); else d.m_128473_(key);
                stage=3; stageTicks=0;
            }
        } else if (stage==3) {
            // Arrival is detected by comparing the current level's id string with the destination.
            if (m_9236_().m_46472_().m_135782_().toString().equals(destination)) { stage=4; stageTicks=0; sayEvent("travel",2); return; }
            if (stageTicks>300) { abortAdventure("blocked"); return; }
            // After 22 ticks the first input is 0.65 to carry the ship forward through the portal.
            // Reaching the destination must happen within 300 ticks.
            ship.autopilot(this, stageTicks>22 ? .65f:0, 0, 0);
        } else if (stage==4) {
            if (stageTicks>240) { abortAdventure("blocked"); return; }
            // Landing must happen within 240 ticks. On ground contact the ship is stopped, its
            // canopy opened and Rick returns to idle; until then the third input is -0.6.
            if (ship.f_19863_) { ship.autopilot(this,0,0,0); ship.m_20256_(Vec3.f_82478_); ship.m_20088_().m_135381_(Saucer.CANOPY,true); stage=0; stageTicks=0; mode("wait"); sayEvent("land",2); }
            else ship.autopilot(this,0,0,-.6f);
        }
    }

    /**
     * Searches square rings of candidates spaced 64 blocks apart around (128, 128)
     * for terrain above sea level, loads the area around each candidate and returns
     * a point above the highest sampled block if there is headroom below the build limit.
     */
    static Vec3 landingAddress(ServerLevel dest) {
        ServerChunkCache cache = dest.m_7726_();
        // Ring r covers only the border of the (2r+1)-square, so r=0 tests (128,128) and r=1 tests
        // its 8 neighbours at 64, 128 and 192. The search stops at r=8, which is 289 candidates.
        for (int r=0;r<=8;r++) for (int x=-r;x<=r;x++) for (int z=-r;z<=r;z++) {
            if (r>0 && Math.abs(x)!=r && Math.abs(z)!=r) continue;
            int cx=128+x*64, cz=128+z*64;
            int y=cache.m_8481_().m_214096_(cx,cz,Heightmap.Types.WORLD_SURFACE,dest,cache.m_214994_());
            // The generator's predicted surface must be more than 4 blocks above sea level.
            if (y<=cache.m_8481_().m_6337_()+4) continue;
            TravelSystem.loadArea(dest, new Vec3(cx,y,cz));
            int solid=0;
            // Nine columns at offsets of -5, 0 and 5 are sampled, and the highest is kept. If that
            // is 70, the result is y 79, centred in the block.
            for (int dx=-5;dx<=5;dx+=5) for (int dz=-5;dz<=5;dz+=5)
                solid=Math.max(solid,dest.m_6924_(Heightmap.Types.MOTION_BLOCKING,cx+dx,cz+dz));
            if (solid+16<dest.m_151558_())
                return new Vec3(cx+.5,solid+9,cz+.5);
        }
        return null;
    }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (adventureShip!=null) tag.m_128362_("adventure_ship", adventureShip);
        tag.m_128405_("adventure_stage", stage);
        tag.m_128405_("adventure_ticks", stageTicks);
        tag.m_128359_("adventure_dimension", destination);
        tag.m_128356_("offered", offered);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("adventure_ship")) adventureShip=tag.m_128342_("adventure_ship");
        stage=tag.m_128451_("adventure_stage");
        stageTicks=tag.m_128451_("adventure_ticks");
        // An older tag without this key keeps the default destination; jokeAt is not saved.
        if (tag.m_128441_("adventure_dimension"))
            destination=tag.m_128461_("adventure_dimension");
        offered=tag.m_128454_("offered");
    }
}
