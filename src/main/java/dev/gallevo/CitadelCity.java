/*
 * Builds a walled city around a saved origin in a server level, one block queue per level, and
 * places the blocks gradually over server ticks. start settles an origin away from in-use chunks
 * and stores it in saved data, then creates a Job that pins the surrounding chunks and plans every
 * block into an ordered map before turning it into a queue. The END-phase server tick drains each
 * queue in fixed-size batches. Once a queue empties, the job spawns residents and traders, writes
 * district signs, marks the saved state ready, releases the chunk tickets and removes itself from
 * JOBS. The rickcity command starts the build, reports progress while it runs, and teleports the
 * player once the build is ready.
 */
package dev.gallevo;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Город Цитадели: район, который строится по частям, с жителями и торговцами. */
@Mod.EventBusSubscriber(modid = "gallevo")
public final class CitadelCity {
    /**
     * One running job per level at most. Weak keys keep a level from being held by this map, and
     * the unload handler also removes its entry explicitly.
     */
    static final Map<ServerLevel, Job> JOBS = new WeakHashMap<>();
    /**
     * Indexed by broker kind. populate assigns kinds with (district*4+i)%12, which always falls in
     * 0..11, so this array needs exactly twelve entries.
     */
    static final String[] NAMES = {"Рик — инженер", "Рик — патентный инспектор", "Рик — механик", "Рик — медик", "Рик — бариста", "Рик — полицейский",
            "Морти — курьер", "Морти — студент", "Морти — техник", "Морти — музыкант", "Морти — продавец", "Морти — кадет"};

    /**
     * Per-level persisted flags. chosen means origin is final, and ready means the build finished.
     * Until an origin is chosen, the default origin is only the first candidate.
     */
    static class State extends SavedData {
        BlockPos origin = new BlockPos(12288, 100, 12288);
        boolean chosen, ready;
        /**
         * Absent flags read as false and an absent origin keeps the default, so an empty tag
         * yields a fresh, unchosen state.
         */
        static State read(CompoundTag t) { var s = new State(); s.chosen = t.m_128471_("chosen"); s.ready = t.m_128471_("ready"); if (t.m_128441_("origin")) s.origin = BlockPos.m_122022_(t.m_128454_("origin")); return s; }
        @Override public CompoundTag m_7176_(CompoundTag t) { t.m_128356_("origin", origin.m_121878_()); t.m_128379_("chosen", chosen); t.m_128379_("ready", ready); return t; }
    }

    /**
     * All callers share the one instance stored under this key, so field changes followed by
     * setDirty are what reach disk.
     */
    static State data(ServerLevel level) { return level.m_8895_().m_164861_(State::read, State::new, "gallevo_citadel_city_v14"); }
    static boolean ready(ServerLevel level) { return data(level).ready; }
    /**
     * The left gate stands on the floor pad planned around (0,-15). The right gate at (12,-16) is
     * the centre of the cleared box planned at x 7..17, z -21..-11.
     */
    static Vec3 arrival(ServerLevel level, boolean rightGate) { var o = data(level).origin; return Vec3.m_82539_(o.m_7918_(rightGate ? 12 : 0, 0, rightGate ? -16 : -15)); }
    /**
     * Multiplies in long before dividing, and the divisor is at least 1. Example: 13000 of 52000
     * placed gives 1300000/52000 = 25.
     */
    static int progress(ServerLevel level) { var job = JOBS.get(level); return ready(level) ? 100 : job == null ? 0 : (int)(100L * job.done / Math.max(1, job.total)); }

    /**
     * Does nothing if the city is already built or a job is already running. This keeps repeated
     * commands from stacking jobs.
     */
    static void start(ServerLevel level) {
        if (ready(level) || JOBS.containsKey(level)) return;
        var state = data(level);
        if (!state.chosen) {
            selection:
            for (int attempt = 0; attempt < 20; attempt++) {
                boolean loaded = false;
                // Checks the 13×13 chunks centred on the candidate. A single chunk reporting a
                // positive value rejects the candidate.
                for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++)
                    if (level.m_6325_((state.origin.m_123341_() >> 4) + dx, (state.origin.m_123343_() >> 4) + dz).m_6319_() > 0) loaded = true;
                // The accepted origin is saved before the job exists, so a restart mid-build
                // reuses the same spot.
                if (!loaded) { state.chosen = true; state.m_77762_(); break selection; }
                // Candidates step 4096 blocks along +x. The shifted origin stays on the shared
                // state object, so a later call resumes from the last candidate.
                state.origin = state.origin.m_7918_(4096, 0, 0);
            }
            // If all 20 candidates are rejected, no job starts and progress keeps reporting 0.
            if (!state.chosen) return;
        }
        // Planning runs synchronously here, so the first progress report after start sees done =
        // 0.
        JOBS.put(level, new Job(level, state.origin));
    }

    static class Job {
        final ServerLevel level; final BlockPos origin;
        /**
         * total is fixed when the queue is built, and done counts placements against it for
         * progress.
         */
        final ArrayDeque<Map.Entry<BlockPos, BlockState>> queue; final int total; int done;
        /**
         * Re-putting a position replaces its block but keeps its first insertion slot. A later
         * overwrite therefore still runs at the earlier entry's turn in the queue.
         */
        final LinkedHashMap<BlockPos, BlockState> map = new LinkedHashMap<>();
        Job(ServerLevel level, BlockPos origin) { this(level, origin, true); }
        /**
         * The tickets added here use the same type, positions, radius and value that tick passes
         * when releasing them, and those arguments must stay identical for the release to match.
         */
        Job(ServerLevel level, BlockPos origin, boolean forced) {
            this.level = level; this.origin = origin;
            if (forced) for (int dx = -6; dx <= 6; dx++) for (int dz = -6; dz <= 6; dz++)
                level.m_7726_().m_8387_(TicketType.f_9447_, new ChunkPos((origin.m_123341_() >> 4) + dx, (origin.m_123343_() >> 4) + dz), 2, origin);
            // plan must run before the queue copies the entries. The map is cleared afterwards
            // because only the queue is used from then on.
            plan(); queue = new ArrayDeque<>(map.entrySet()); total = queue.size(); map.clear();
        }
        /**
         * Offsets are relative to origin and use the block's default state. Callers needing
         * another state put into map directly.
         */
        void place(int x, int y, int z, Block block) { map.put(origin.m_7918_(x, y, z), block.m_49966_()); }
        /**
         * Fills cells with x²+z² ≤ r². For example, radius 2 covers 13 cells.
         */
        void disk(int cx, int cz, int radius, int y, Block block) { for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) if (x*x+z*z <= radius*radius) place(cx+x, y, cz+z, block); }
        void pod(int cx, int cz, int radius, int stories) {
            // (y+1)/2 truncates toward zero, giving -2,-1,-1,0,0 for y = -5..-1. The foundation
            // narrows toward the bottom, and only y = -1 uses the top block.
            for (int y = -5; y <= -1; y++) disk(cx, cz, radius + (y+1)/2, y, y == -1 ? Blocks.f_50498_ : Blocks.f_152559_);
            for (int y = 0; y < stories; y++) for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) {
                // Keeps only the one-block ring between (r-1)² and r².
                int r2 = x*x+z*z; if (r2 > radius*radius || r2 < (radius-1)*(radius-1)) continue;
                // Leaves a doorway 5 wide and 4 high on both sides where |z| is near the radius.
                if (Math.abs(x) < 3 && Math.abs(z) > radius-2 && y < 4) continue;
                place(cx+x, y, cz+z, (y % 5 == 2 || y % 5 == 3) ? Blocks.f_50209_ : y % 5 == 0 ? Blocks.f_50296_ : Blocks.f_50472_);
            }
            // Stacks six roof layers that shrink by 2 and never go below 2. For r = 13 the radii
            // are 13,11,9,7,5,3, ending at stories+5.
            for (int y = 0; y < 6; y++) disk(cx, cz, Math.max(2, radius - y*2), stories + y, y % 2 == 0 ? Blocks.f_152574_ : Blocks.f_50209_);
            // Светильники в полу через каждые пять блоков.
            for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++)
                if (x*x+z*z < radius*radius && (Math.abs(x) % 5 == 0) && (Math.abs(z) % 5 == 0)) place(cx+x, -1, cz+z, Blocks.f_50386_);
        }
        /**
         * Builds a 7×5 canopy at y = 3 with posts at the four corners, plus a counter along x and
         * a lamp column at the centre. The type value picks every other canopy stripe.
         */
        void stall(int x, int z, int type) {
            for (int dx = -3; dx <= 3; dx++) for (int dz = -2; dz <= 2; dz++) {
                place(x+dx, 3, z+dz, (dx+3) % 2 == 0 ? Blocks.f_50542_ : (type == 0 ? Blocks.f_50495_ : type == 1 ? Blocks.f_50543_ : Blocks.f_50499_));
                if (Math.abs(dx) == 3 && Math.abs(dz) == 2) for (int y = 0; y < 3; y++) place(x+dx, y, z+dz, Blocks.f_50183_);
            }
            for (int dx = -2; dx <= 2; dx++) place(x+dx, 0, z, Blocks.f_50472_);
            place(x, 1, z, Blocks.f_50255_); place(x, 2, z, Blocks.f_50386_);
        }
        void interior(int cx, int cz, int district) {
            // Places six work spots per district at x = cx±12 and z = cz-9, cz-1 and cz+7.
            for (int side : new int[]{-1,1}) for (int row = 0; row < 3; row++) {
                int x = cx + side * 12, z = cz - 9 + row * 8;
                Block bench = district == 0 ? Blocks.f_50625_ : district == 1 ? Blocks.f_50078_ : district == 2 ? Blocks.f_50256_ : district == 3 ? Blocks.f_50621_ : district == 4 ? Blocks.f_50255_ : Blocks.f_50617_;
                place(x, 0, z, bench); place(x, 0, z + 2, district == 2 ? Blocks.f_50336_ : Blocks.f_50618_); place(x, 3, z, Blocks.f_50386_);
                if (district == 1) for (int dx = -1; dx <= 1; dx++) place(x+dx, 1, z, Blocks.f_50078_);
                if (district == 4) { place(x, 0, z, Blocks.f_152544_); place(x, 1, z, Blocks.f_152542_); }
            }
            for (int i = 0; i < 4; i++) {
                // Places four spots at x = cx-6, -2, 2, 6 in front of the district centre.
                int x = cx - 6 + i * 4;
                place(x, 0, cz + 6, Blocks.f_50472_); place(x, 1, cz + 6, district == 0 ? Blocks.f_50322_ : district == 1 ? Blocks.f_50624_ : district == 2 ? Blocks.f_50255_ : district == 3 ? Blocks.f_50276_ : district == 4 ? Blocks.f_50231_ : Blocks.f_50261_);
                place(x, 0, cz + 9, Blocks.f_50284_);
            }
            if (district == 0) { place(cx, 0, cz-6, PortalFuel.BENCH.get()); place(cx+3,0,cz-6, Laboratory.BLOCK.get()); }
            if (district == 2) place(cx, 0, cz-6, Phoenix.BLOCK.get());
            // Лестница наверх, к куполу района.
            for (int y = 0; y <= (district == 0 ? 12 : district == 1 ? 9 : 15) + 5; y++) { place(cx+17, y, cz, Blocks.f_50472_); map.put(origin.m_7918_(cx+16, y, cz), Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.WEST)); }
        }

        /**
         * Coordinates are relative to origin. Later writes replace earlier ones, so the clearing
         * and pad steps at the end must stay after the structures they cut into.
         */
        void plan() {
            int R = 57, domeY = 31, spine = 47;
            for (int a = 0; a < 360; a++) { double r = Math.toRadians(a);
                // Draws a 5-wide ring road of radius 57 at y = -1, one ray per degree. Its two
                // edge lines get a lamp every 6°.
                for (int d = -2; d <= 2; d++) { int x = (int)Math.round(Math.cos(r)*(R+d)), z = (int)Math.round(Math.sin(r)*(R+d)); place(x, -1, z, d == 2 || d == -2 ? Blocks.f_50296_ : Blocks.f_50498_); if ((d == 2 || d == -2) && a % 6 == 0) place(x, 0, z, Blocks.f_50386_); }
            }
            disk(0, 0, R - 31, -1, Blocks.f_50498_);
            // Gives the central pod 31 stories, so its roof spans y 31..36 and the spine starts
            // right above at 37.
            pod(0, 0, 13, domeY);
            disk(0, 0, 19, 8, Blocks.f_50472_); disk(0, 0, 16, 19, Blocks.f_50472_);
            for (int y = 37; y < spine; y++) { place(0, y, 0, Blocks.f_50386_); place(1, y, 0, Blocks.f_50205_); place(-1, y, 0, Blocks.f_50205_); }
            for (int district = 0; district < 6; district++) {
                // District centres sit at -90° plus 60° steps. District 0 lands at (0,-57).
                // District 1 lands at (49,-28), because Math.round(-28.5) rounds up to -28.
                double a = -Math.PI/2 + district * Math.PI*2/6; int cx = (int)Math.round(Math.cos(a) * R), cz = (int)Math.round(Math.sin(a) * R);
                pod(cx, cz, 19, district == 0 ? 12 : district == 1 ? 9 : 15);
                // Builds a 9-wide road along the spoke from 19 out to 57. Its ±4 edges get a
                // border, posts and, every seventh step, a lamp.
                for (int step = 19; step < R+1; step++) { int x = (int)Math.round(Math.cos(a)*step), z = (int)Math.round(Math.sin(a)*step);
                    for (int w = -4; w <= 4; w++) { int x2 = x + (int)Math.round(-Math.sin(a)*w), z2 = z + (int)Math.round(Math.cos(a)*w); place(x2, -1, z2, Math.abs(w) == 4 ? Blocks.f_50495_ : Blocks.f_50498_); if (Math.abs(w) == 4) { place(x2,0,z2,Blocks.f_50183_); if (step % 7 == 0) place(x2,1,z2,Blocks.f_50386_); } }
                }
                interior(cx, cz, district);
                for (int side = -1; side <= 1; side += 2) stall(cx + side * 8, cz, district % 3);
                // by is a z coordinate. The three hollow 5×5 towers at x = cx-10, cx and cx+10
                // rise 5, 8 and 11 high, each capped with a radius-3 disk.
                int bx = cx - 10, by = cz + 11;
                for (int block = 0; block < 3; block++) { int x = bx + block*10; for (int y = 0; y < 5 + block * 3; y++) for (int wx = -2; wx <= 2; wx++) for (int wz = -2; wz <= 2; wz++) if (Math.abs(wx) == 2 || Math.abs(wz) == 2) place(x + wx, y, by + wz, y % 4 == 2 ? Blocks.f_50209_ : Blocks.f_50472_); disk(x, by, 3, 5 + block*3, Blocks.f_152574_); }
            }
            // Обстановка этажей центральной башни.
            for (int level : new int[]{0,9,20}) { for (int side : new int[]{-1,1}) for (int row = 0; row < 3; row++) { place(side*7, level, -5+row*5, Blocks.f_50624_); place(side*9, level, -5+row*5, Blocks.f_50078_); place(side*7, level+3, -5+row*5, Blocks.f_50386_); } for (int x=-3;x<=3;x++) place(x,level,7,Blocks.f_50472_); }
            // Runs the ladder y 0..30 at z = 12 with its backing at z = 13. Both cells lie on the
            // central pod's wall ring, so they replace wall entries.
            for (int y = 0; y <= 30; y++) { place(0,y,13,Blocks.f_50472_); map.put(origin.m_7918_(0,y,12), Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.NORTH)); }
            for (int district = 0; district < 6; district++) { double a = -Math.PI/2 + district*Math.PI*2/6; int cx=(int)Math.round(Math.cos(a)*R),cz=(int)Math.round(Math.sin(a)*R);
                // Adds a 5×5 pillar from y -18 to -6 under each district centre.
                for (int y=-18;y<-5;y++) for(int x=-2;x<=2;x++) for(int z=-2;z<=2;z++) place(cx+x,y,cz+z,Blocks.f_152559_); }
            // Fills a passage 9 wide and 4 high at spoke distances 36..44. This cuts through each
            // district pod's wall, which lies 38 from the centre along the spoke.
            for (int route = 0; route < 6; route++) { double a=-Math.PI/2+route*Math.PI*2/6; for(int d=36;d<=44;d++) for(int h=-2;h<=2;h++) for(int y=0;y<4;y++){int x=(int)Math.round(Math.cos(a)*d-Math.sin(a)*h),z=(int)Math.round(Math.sin(a)*d+Math.cos(a)*h); place(x,y,z,Blocks.f_50016_);} }
            for(int x=7;x<=17;x++) for(int z=-21;z<=-11;z++) for(int y=0;y<5;y++) place(x,y,z,Blocks.f_50016_);
            // Builds the 11×11 pad centred on (0,-15) that the left-gate arrival lands on.
            for(int x=-5;x<=5;x++) for(int z=-5;z<=5;z++) place(x,-1,-15+z,Blocks.f_50472_);
            for(int x=7;x<=17;x++) for(int z=-21;z<=-11;z++) place(x,-1,z,Blocks.f_50472_);
            // Writes only the border cells of a 7×8 frame at z = 0, centred on x = 21.
            for(int y=0;y<8;y++) for(int x=-3;x<=3;x++) if(Math.abs(x)==3 || y==0 || y==7) place(21+x,y,0,Blocks.f_50205_);
        }

        void tick() {
            // Places at most 6500 blocks per tick, so 52000 entries take 8 ticks. Flag 2 sends
            // each change to clients without notifying neighbours.
            for (int i = 0; i < 6500 && !queue.isEmpty(); i++) {
                var e = queue.removeFirst(); level.m_7731_(e.getKey(), e.getValue(), 2); done++;
            }
            // The ready flag is saved only after residents and signs exist. Removing this job from
            // JOBS here is allowed because the tick handler iterates over a copy.
            if (queue.isEmpty()) { populate(level, origin); labels(level, origin); var s = data(level); s.ready = true; s.m_77762_(); for (int dx=-6;dx<=6;dx++) for(int dz=-6;dz<=6;dz++) level.m_7726_().m_8438_(TicketType.f_9447_,new ChunkPos((origin.m_123341_()>>4)+dx,(origin.m_123343_()>>4)+dz),2,origin); JOBS.remove(level); }
        }
    }

    /**
     * labels puts the first word on one sign line and the rest on the next. A name with no space
     * appears whole on both lines, since indexOf returns -1 and substring(0) is the full string.
     */
    static final String[] SECTORS = {"ИНЖЕНЕРНЫЙ ДОК", "АКАДЕМИЯ МОРТИ", "ПРОЕКТ ФЕНИКС", "КАФЕ И РЫНОК", "БИОЛАБОРАТОРИЯ", "СЛУЖБА БЕЗОПАСНОСТИ"};

    static void labels(ServerLevel level, BlockPos origin) {
        for (int district = 0; district < 6; district++) {
            double angle = -Math.PI / 2 + district * Math.PI * 2 / 6;
            int cx = (int) Math.round(Math.cos(angle) * 57), cz = (int) Math.round(Math.sin(angle) * 57);
            // The sign goes 4 blocks west and 14 north of each district centre.
            BlockPos p = origin.m_7918_(cx - 4, 0, cz - 14);
            level.m_7731_(p, Blocks.f_50095_.m_49966_(), 3);
            // Text is written only if the placed block actually produced a sign entity.
            if (level.m_7702_(p) instanceof SignBlockEntity sign) {
                var text = sign.m_277142_()
                    .m_276913_(0, Component.m_237113_("ЦИТАДЕЛЬ / " + (district + 1)))
                    .m_276913_(1, Component.m_237113_(SECTORS[district].split(" ")[0]))
                    .m_276913_(2, Component.m_237113_(SECTORS[district].substring(SECTORS[district].indexOf(' ') + 1)))
                    .m_277132_(true);
                sign.m_276956_(text, true);
            }
        }
    }

    static void populate(ServerLevel level, BlockPos origin) {
        for (int district = 0; district < 6; district++) {
            double a = -Math.PI / 2 + district * Math.PI * 2 / 6; int cx = (int)Math.round(Math.cos(a) * 57), cz = (int)Math.round(Math.sin(a) * 57);
            // Spawns twelve brokers per district on a 4×3 grid spaced 6 blocks apart from (cx-10,
            // cz-10). Shifting the kind by district*4 rotates which names each district starts
            // with.
            for (int i = 0; i < 12; i++) {
                var e = ExpeditionRegistry.BROKER.get().m_20615_(level);
                e.kind((district * 4 + i) % 12);
                BlockPos p = origin.m_7918_(cx - 10 + (i % 4) * 6, 0, cz - 10 + (i / 4) * 6);
                e.m_20219_(Vec3.m_82539_(p)); e.m_21446_(p, 7);
                e.m_6593_(Component.m_237113_(NAMES[e.kind()] + " " + (district + 1) + "-" + (i + 1))); e.m_20340_(false);
                level.m_7967_(e);
            }
            // Неподвижные торговцы у прилавков.
            for (int side : new int[]{-1, 1}) {
                // Places one trader at each stall (cx±8, cz+1) with body, head and rotation all
                // set to 180.
                var v = EntityType.f_20492_.m_20615_(level); v.m_20219_(Vec3.m_82539_(origin.m_7918_(cx + side * 8, 0, cz + 1))); v.m_146922_(180F); v.f_20883_ = 180F; v.m_5616_(180F);
                v.m_21557_(true); v.m_21530_(); v.m_34375_(v.m_7141_().m_35565_(district == 0 ? VillagerProfession.f_35594_ : district == 1 ? VillagerProfession.f_35598_ : VillagerProfession.f_35589_).m_35561_(3));
                // Each trader has one offer: 3 of one item for a district-specific item, usable 16
                // times, giving 5 experience, with a 0.05 price multiplier.
                var offers = new MerchantOffers(); offers.add(new MerchantOffer(new ItemStack(Items.f_42616_, 3), new ItemStack(district == 0 ? ExpeditionRegistry.CELL.get() : district == 1 ? Workshop.REPAIR.get() : Items.f_42584_), 16, 5, 0.05F)); v.m_35476_(offers);
                v.m_6593_(Component.m_237113_(district == 0 ? "Ячейки" : district == 1 ? "Ремонт" : "Портал")); v.m_20340_(true); level.m_7967_(v);
            }
        }
    }

    /**
     * Iterating over a copy lets a finishing job remove itself from JOBS without a
     * concurrent-modification failure.
     */
    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent event) { if (event.phase == TickEvent.Phase.END) for (var job : List.copyOf(JOBS.values())) job.tick(); }
    /**
     * The saved state keeps its origin but not ready, so the next start plans and places the whole
     * city again.
     */
    @SubscribeEvent public static void unload(LevelEvent.Unload event) { if (event.getLevel() instanceof ServerLevel level) JOBS.remove(level); }
    @SubscribeEvent public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("rickcity").executes(c -> {
            var player = c.getSource().m_81375_();
            // Compares the player's dimension id as a string and refuses the command outside the
            // Citadel dimension.
            if (!player.m_9236_().m_46472_().m_135782_().toString().equals("gallevo:citadel")) { player.m_213846_(Component.m_237113_("Сначала войди в измерение Цитадели через портал.")); return 0; }
            var level = player.m_284548_(); start(level);
            // The first call always lands here, since start only queues the work. It returns 0
            // until the build is done.
            if (!ready(level)) { player.m_213846_(Component.m_237113_("Новый район Цитадели строится: " + progress(level) + "%. Повтори /rickcity через несколько секунд.")); return 0; }
            if (player.m_20159_()) { player.m_213846_(Component.m_237113_("Сначала выйди из транспорта.")); return 0; }
            var v = arrival(level, false); player.m_8999_(level, v.f_82479_, v.f_82480_, v.f_82481_, 0, 0); return 1;
        }));
    }
}
