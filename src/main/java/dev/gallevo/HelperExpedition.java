/*
 * Keeps helper entities working while they gather or carry loot home, and ends them when that work
 * can't go on. A server tick handler checks every such helper each tenth tick: it stops helpers
 * whose owner has been away too long or whose time ran out empty-handed, and otherwise refreshes
 * chunk tickets around them. Resource search walks a per-helper Survey of chunk sections, ordered
 * nearest-first around an origin, in slices capped by a per-level, per-tick Budget, so one scan
 * resumes across many calls. Gathered stacks merge into cargo, which is handed over near the
 * owner, dropped after a timeout, or saved and loaded as NBT.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class HelperExpedition {
    /**
     * RADIUS is the horizontal search limit in blocks and is compared squared. STATES_PER_STEP and
     * SECTIONS_PER_STEP cap a single search call, and the shared per-level budget allows four and
     * two times these per game tick.
     */
    static final int RADIUS=256, STATES_PER_STEP=8192, SECTIONS_PER_STEP=64;

    @SubscribeEvent public static void serverTick(TickEvent.ServerTickEvent e) {
        // Acting only in the END phase counts each server tick once.
        if (e.phase!=TickEvent.Phase.END) return;
        MinecraftServer server=ServerLifecycleHooks.getCurrentServer();
        // Passes only every tenth tick, so the counters below grow by 10 per check.
        if (server==null||server.m_129921_()%10!=0) return;
        for (ServerLevel l:server.m_129785_()) for (Entity entity:l.m_8583_())
            if (entity instanceof Meeseeks m&&active(m)&&m.exit()==0&&!m.m_213877_()) {
                ServerPlayer owner=m.owner==null?null:server.m_6846_().m_11259_(m.owner);
                // An owner who is offline or in another level counts as absent. orphanTicks is not
                // cleared here when the owner comes back, so absences add up: the check that
                // brings it to 210 ends the errand.
                if (owner==null||owner.m_9236_()!=l) {
                    m.orphanTicks+=10;
                    if (m.orphanTicks>200) {
                        m.end("Владелец недоступен. Поручение остановлено.");
                        continue;
                    }
                }
                // Expiry ends the errand unsuccessfully only if the helper is not returning and
                // carries nothing. A helper holding cargo keeps going so the loot is not lost.
                if (server.m_129783_().m_46467_()>=m.expires&&!m.returning&&m.cargo.isEmpty()) {
                    m.finish(false);
                    continue;
                }
                hold(m);
            }
    }

    /**
     * Tickets are keyed by the helper's UUID and time out after 100 ticks unless re-added. hold
     * re-adds them every tenth tick, so they stay alive while the helper works.
     */
    static final TicketType<UUID> WALK_TICKET=TicketType.m_9465_(
        "gallevo_helper_walk", Comparator.naturalOrder(), 100);
    /**
     * Weak keys let an unloaded level's budget go away with the level.
     */
    static final Map<ServerLevel,Budget> BUDGETS=new WeakHashMap<>();
    /**
     * tick is the game time of the last refill. MIN_VALUE makes the first search in a level refill
     * the budget.
     */
    static class Budget { long tick=Long.MIN_VALUE; int states, sections; }

    /**
     * key tells which search this is. section indexes sections and cell (0..4095) indexes blocks
     * within it, so a scan cut off by the budget resumes exactly where it stopped. repeatAfter is
     * the time before which a finished survey is reused instead of rebuilt.
     */
    static class Survey {
        String key;
        BlockPos center;
        List<SectionPos> sections=new ArrayList<>();
        int section, cell;
        long repeatAfter;
    }

    /**
     * Clears search and route state, makes center the new resource origin and drops every chunk
     * ticket.
     */
    static void reset(Meeseeks m,BlockPos center) {
        m.survey=null;
        m.resourceOrigin=center.m_7949_();
        m.returning=false;
        m.returnStarted=0;
        m.routeStuck=0;
        m.lastRoutePosition=null;
        m.routeGoal=null;
        release(m);
    }

    /**
     * Active while on task 6 or 8, or while carrying loot back.
     */
    static boolean active(Meeseeks m) {
        return m.task()==6||m.task()==8||m.returning;
    }

    static void hold(Meeseeks m) {
        // Tickets are dropped once the helper leaves a server level, stops being active or starts
        // exiting.
        if (!(m.m_9236_() instanceof ServerLevel l)||!active(m)||m.exit()>0) {
            release(m);
            return;
        }
        ChunkPos center=new ChunkPos(m.m_20183_());
        long tick=l.m_46467_();
        // The chunk left behind keeps its ticket for 40 ticks after a border crossing; after that
        // it is removed.
        if (m.previousWalkTicket!=null&&tick>=m.previousWalkUntil) {
            l.m_7726_().removeRegionTicket(WALK_TICKET,m.previousWalkTicket,3,
                m.m_20148_(),true);
            m.previousWalkTicket=null;
        }
        l.m_8886_();
        // Re-adding the ticket at the current chunk each check keeps it from timing out.
        l.m_7726_().addRegionTicket(WALK_TICKET,center,3,m.m_20148_(),true);
        // keep the chunk just left loaded for a short while after crossing a border
        if (m.walkTicket!=null&&!m.walkTicket.equals(center)) {
            // Crossing again within the grace period drops the older held chunk, unless it is the
            // chunk now entered. Example: A to B keeps A until tick+40; B to C before then removes
            // A and keeps B.
            if (m.previousWalkTicket!=null&&!m.previousWalkTicket.equals(center))
                l.m_7726_().removeRegionTicket(WALK_TICKET,m.previousWalkTicket,3,
                    m.m_20148_(),true);
            m.previousWalkTicket=m.walkTicket;
            m.previousWalkUntil=tick+40;
        }
        m.walkTicket=center;
        // The held chunk is re-added each check so its ticket lasts until previousWalkUntil.
        if (m.previousWalkTicket!=null)
            l.m_7726_().addRegionTicket(WALK_TICKET,m.previousWalkTicket,3,
                m.m_20148_(),true);
    }

    /**
     * Ticket fields are cleared even when the helper is no longer in a server level.
     */
    static void release(Meeseeks m) {
        if (m.m_9236_() instanceof ServerLevel l) {
            if (m.walkTicket!=null) l.m_7726_().removeRegionTicket(
                WALK_TICKET,m.walkTicket,3,m.m_20148_(),true);
            if (m.previousWalkTicket!=null) l.m_7726_().removeRegionTicket(
                WALK_TICKET,m.previousWalkTicket,3,m.m_20148_(),true);
        }
        m.walkTicket=null;
        m.previousWalkTicket=null;
        m.previousWalkUntil=0;
    }

    static Survey survey(Meeseeks m,ServerPlayer p,String key) {
        ServerLevel l=p.m_284548_();
        // With no origin set, the player's position becomes the survey centre.
        if (m.resourceOrigin==null) m.resourceOrigin=p.m_20183_().m_7949_();
        Survey s=m.survey;
        // A finished survey with the same key is reused until repeatAfter. Search then returns at
        // once, and the survey is rebuilt 200 ticks later.
        if (s!=null&&s.key.equals(key)&&l.m_46467_()<s.repeatAfter) return s;
        // An unfinished survey with the same key keeps its progress.
        if (s!=null&&s.key.equals(key)&&s.section<s.sections.size()) return s;
        s=new Survey();
        s.key=key;
        s.center=m.resourceOrigin;
        BlockPos center=s.center;
        List<ChunkPos> chunks=new ArrayList<>();
        // r=16 chunks gives a 33×33 grid of 1089 chunks, which covers RADIUS (256 blocks). Chunks
        // are sorted by squared distance from the origin to a point of each chunk at the origin's
        // height.
        int r=16; ChunkPos cp=new ChunkPos(s.center);
        for (int x=-r;x<=r;x++) for (int z=-r;z<=r;z++)
            chunks.add(new ChunkPos(cp.f_45578_+x,cp.f_45579_+z));
        chunks.sort(Comparator.comparingDouble(
            c->c.m_151394_(center.m_123342_()).m_123331_(center)));
        // Blocks 64 below to 80 above the origin, clamped to the level, converted to section rows.
        // Example: origin y=64 gives blocks 0..144, so sections 0..9.
        int bottom=Math.max(l.m_141937_(),s.center.m_123342_()-64)>>4;
        int top=Math.min(l.m_151558_()-1,s.center.m_123342_()+80)>>4;
        for (ChunkPos c:chunks) {
            List<Integer> ys=new ArrayList<>();
            for (int y=bottom;y<=top;y++) ys.add(y);
            // Rows are ordered by the distance of each section's middle from the origin height. At
            // y=64, sections 4 and 3 (middles 72 and 56) tie at 8, and the stable sort keeps 3
            // first.
            ys.sort(Comparator.comparingInt(y->
                Math.abs((y<<4)+8-center.m_123342_())));
            for (int y:ys) s.sections.add(
                SectionPos.m_123173_(c.f_45578_,y,c.f_45579_));
        }
        m.survey=s;
        return s;
    }

    static BlockPos search(Meeseeks m,ServerPlayer p,String key,
            Predicate<BlockState> coarse,
            BiPredicate<BlockPos,BlockState> filter) {
        ServerLevel l=p.m_284548_();
        Survey s=survey(m,p,key);
        // With an exhausted survey, a helper holding cargo starts home; an empty-handed one
        // reports failure and retries after the survey is rebuilt.
        if (s.section>=s.sections.size()) {
            if (!m.cargo.isEmpty()) {
                beginReturn(m);
                return null;
            }
            m.stage("Не нашёл доступный ресурс в загруженной местности до "
                +RADIUS+" блоков. Попробую снова");
            return null;
        }
        Budget b=BUDGETS.computeIfAbsent(l,w->new Budget());
        // Refilled once per game tick for all helpers in the level: 32768 states and 128 sections.
        if (b.tick!=l.m_46467_()) {
            b.tick=l.m_46467_();
            b.states=STATES_PER_STEP*4;
            b.sections=SECTIONS_PER_STEP*2;
        }
        // One call may use at most 8192 states and 64 sections, or less if the shared budget has
        // run low.
        int maxStates=Math.min(STATES_PER_STEP,b.states),
            maxSections=Math.min(SECTIONS_PER_STEP,b.sections),
            states=0, sections=0;
        BlockPos found=null;
        while (s.section<s.sections.size()&&sections<maxSections
                &&states<maxStates) {
            SectionPos sp=s.sections.get(s.section);
            LevelChunk chunk=l.m_7726_().m_7131_(sp.m_123170_(),sp.m_123222_());
            // A chunk that isn't available skips all its sections at once, since they sit together
            // in the list. This costs one section of budget.
            if (chunk==null) {
                do s.section++;
                while (s.section<s.sections.size()
                    &&s.sections.get(s.section).m_123170_()==sp.m_123170_()
                    &&s.sections.get(s.section).m_123222_()==sp.m_123222_());
                s.cell=0; sections++; continue;
            }
            int index=l.m_151566_(sp.m_123206_());
            if (index<0||index>=chunk.m_151559_()) {
                s.section++; s.cell=0; sections++; continue;
            }
            LevelChunkSection sec=chunk.m_183278_(index);
            // Sections that are empty, or that cannot contain a state matching coarse, are skipped
            // without reading their blocks.
            if (sec.m_188008_()||!sec.m_63002_(coarse)) {
                s.section++; s.cell=0; sections++; continue;
            }
            while (s.cell<4096&&states<maxStates) {
                int i=s.cell++; states++;
                // Cell layout is x=i&15, z=(i>>4)&15, y=(i>>8)&15. Example: i=0x1A3 gives x=3,
                // z=10, y=1.
                BlockState st=sec.m_62982_(i&15,(i>>8)&15,(i>>4)&15);
                if (!coarse.test(st)) continue;
                BlockPos at=sp.m_123249_().m_7918_(
                    i&15,(i>>8)&15,(i>>4)&15);
                // Horizontal squared distance, in long, against 65536. Example: dx=200, dz=170
                // gives 68900, which is rejected. Height is limited by the section rows instead.
                if ((long)(at.m_123341_()-s.center.m_123341_())
                        *(at.m_123341_()-s.center.m_123341_())
                        +(long)(at.m_123343_()-s.center.m_123343_())
                        *(at.m_123343_()-s.center.m_123343_())
                        > RADIUS*RADIUS) continue;
                if (!l.m_6857_().m_61937_(at)) continue;
                // unreachable maps a position to a game time; the position is skipped until that
                // time.
                if (m.unreachable.getOrDefault(at,0L)
                        > l.m_46467_()) continue;
                // cell has already moved past this block, so the next call continues after it.
                if (filter.test(at,st)) {
                    found=at;
                    break;
                }
            }
            if (s.cell>=4096) {
                s.section++; s.cell=0; sections++;
            }
            if (found!=null) break;
        }
        b.states-=states;
        b.sections-=sections;
        // An exhausted scan waits 200 ticks before survey builds a new one.
        if (s.section>=s.sections.size())
            s.repeatAfter=l.m_46467_()+200;
        if (found==null) m.stage("Ищу ресурс до "+RADIUS+" блоков · участки "
            +s.section+"/"+s.sections.size());
        return found;
    }

    /**
     * True when any of the six neighbours is loaded, has an empty collision shape and holds no
     * fluid.
     */
    static boolean exposed(ServerLevel l,BlockPos at) {
        for (Direction d:Direction.values()) {
            BlockPos n=at.m_121945_(d);
            if (l.m_46805_(n)&&l.m_8055_(n).m_60812_(l,n).m_83281_()
                    &&l.m_6425_(n).m_76178_()) return true;
        }
        return false;
    }

    /**
     * Returns false once the helper seems stuck. The counters assume it is called every tenth
     * tick.
     */
    static boolean walk(Meeseeks m,Vec3 goal) {
        var l=m.m_9236_();
        // A goal that moves more than 4 blocks (squared 16) starts a fresh route with reset
        // counters.
        if (m.routeGoal==null||m.routeGoal.m_82557_(goal)>16) {
            m.routeGoal=goal;
            m.routeStuck=0;
            m.routeNoProgress=0;
            m.routeBestDistance=Double.MAX_VALUE;
            m.lastRoutePosition=m.m_20182_();
        }
        // Moving less than about 0.35 blocks (squared 0.12) since the last check adds to
        // routeStuck.
        if (m.lastRoutePosition!=null
                &&m.m_20238_(m.lastRoutePosition)<0.12) m.routeStuck+=10;
        else {
            m.routeStuck=0;
            m.lastRoutePosition=m.m_20182_();
        }
        double remaining=m.m_20238_(goal);
        // Progress must beat the best squared distance by 0.5 to count.
        if (remaining<m.routeBestDistance-0.5) {
            m.routeBestDistance=remaining;
            m.routeNoProgress=0;
        } else m.routeNoProgress+=10;
        // Gives up after routeStuck passes 240 (25 checks) or routeNoProgress passes 400 (41
        // checks).
        if (m.routeStuck>240||m.routeNoProgress>400) return false;
        // Replans when navigation is idle, or every 40 ticks.
        if (m.m_21573_().m_26571_()||m.f_19797_%40==0) {
            Vec3 delta=goal.m_82546_(m.m_20182_());
            // Within 40 blocks, a direct move to the goal is tried first.
            if (delta.m_82556_()<40*40&&m.m_21573_().m_26519_(
                    goal.f_82479_,goal.f_82480_,goal.f_82481_,1.1))
                return true;
            double yaw=Math.atan2(delta.f_82481_,delta.f_82479_);
            // Waypoints are tried 24, 16 and then 8 blocks out, straight toward the goal first,
            // then 0.55 and 1.1 radians to either side.
            for (int distance:new int[]{24,16,8})
            for (double offset:new double[]{0,0.55,-0.55,1.1,-1.1}) {
                int x=(int)Math.floor(m.m_20185_()
                    +Math.cos(yaw+offset)*distance);
                int z=(int)Math.floor(m.m_20189_()
                    +Math.sin(yaw+offset)*distance);
                // Height scans from 4 above to 6 below for a loaded spot inside the border, with a
                // sturdy floor, free body and head space, and no fluid.
                for (int dy=4;dy>=-6;dy--) {
                    BlockPos at=new BlockPos(x,m.m_20183_().m_123342_()+dy,z);
                    if (!l.m_46805_(at)||!l.m_6857_().m_61937_(at)
                            ||!l.m_8055_(at.m_7495_())
                                .m_60783_(l,at.m_7495_(),Direction.UP)
                            ||!l.m_8055_(at).m_60812_(l,at).m_83281_()
                            ||!l.m_8055_(at.m_7494_())
                                .m_60812_(l,at.m_7494_()).m_83281_()
                            ||!l.m_6425_(at).m_76178_()) continue;
                    Path path=m.m_21573_().m_7864_(at,0);
                    if (path!=null&&path.m_77403_()) {
                        m.m_21573_().m_26536_(path,1.1);
                        return true;
                    }
                }
            }
            // With no waypoint found the route still counts as alive until routeNoProgress passes
            // 240.
            return m.routeNoProgress<=240;
        }
        return true;
    }

    /**
     * Works on a copy, so the caller's stack is untouched. The copy first tops up matching cargo
     * stacks, and the rest becomes a new entry. Example: 60 of 64 carried plus 10 moves 4, and 6
     * go on.
     */
    static void carry(Meeseeks m,ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemStack left=stack.m_41777_();
        for (ItemStack carried:m.cargo) if (ItemStack.m_150942_(carried,left)) {
            int moved=Math.min(carried.m_41741_()-carried.m_41613_(),left.m_41613_());
            carried.m_41769_(moved);
            left.m_41774_(moved);
            if (left.m_41619_()) return;
        }
        m.cargo.add(left);
    }

    static void beginReturn(Meeseeks m) {
        m.returning=true;
        m.returnStarted=m.m_9236_().m_46467_();
        // Allows at least 6001 ticks, one more than the 6000-tick return limit, and mirrors the
        // new value to the owner's data.
        m.expires=Math.max(m.expires,((ServerLevel)m.m_9236_())
            .m_7654_().m_129783_().m_46467_()+6001);
        ServerPlayer player=m.owner==null?null:((ServerLevel)m.m_9236_())
            .m_7654_().m_6846_().m_11259_(m.owner);
        if (player!=null) Workshop.data(player).m_128356_(
            "helper_until",m.expires);
        // Clears gather and route state and stops navigation so walking toward the owner starts
        // fresh.
        m.crop=null; m.survey=null; m.routeGoal=null;
        m.m_21573_().m_26573_();
        m.stage("Возвращаюсь с добычей к владельцу");
        m.say("Добыл! Теперь несу тебе ресурсы.");
    }

    static boolean returning(Meeseeks m,ServerPlayer p) {
        if (!m.returning) return false;
        // Real work happens only every tenth tick, matching walk's counters.
        if (m.f_19797_%10!=0) return true;
        if (HelperDelivery.returning(m,p)) return true;
        // Within 3 blocks (squared 9) all cargo is handed over and the errand ends successfully.
        if (m.m_20280_(p)<=9) {
            for (ItemStack stack:m.cargo) Meeseeks.deliver(p,stack);
            m.cargo.clear();
            m.returning=false;
            m.finish(true);
            return true;
        }
        m.stage("Несу добычу к тебе · "+(int)m.m_20270_(p)+" блоков");
        // A failed walk only changes the status; the helper keeps trying until the time limit.
        if (!walk(m,p.m_20182_())) m.stage(
            "Не могу пройти с добычей. Подойди ко мне — вещи у меня");
        // After 6000 ticks on the helper's own level clock, the cargo is dropped where the helper
        // stands and the errand ends.
        if (m.m_9236_().m_46467_()-m.returnStarted>6000) {
            dropCargo(m);
            m.returning=false;
            m.end("Не смог вернуться. Оставил добычу на месте: "
                +m.m_20183_().m_123344_());
        }
        return true;
    }

    static void dropCargo(Meeseeks m) {
        if (m.m_9236_() instanceof ServerLevel l) {
            // Drops copies slightly above the helper, each tagged with the owner's UUID. Cargo is
            // cleared only when a level was there to drop into.
            for (ItemStack stack:m.cargo) if (!stack.m_41619_()) {
                var item=new ItemEntity(l,
                    m.m_20185_(),m.m_20186_()+.3,m.m_20189_(),stack.m_41777_());
                if (m.owner!=null) item.m_266426_(m.owner);
                l.m_7967_(item);
            }
            m.cargo.clear();
        }
    }

    static ListTag saveCargo(Meeseeks m) {
        ListTag list=new ListTag();
        // Each stack becomes one compound tag, in cargo order.
        for (ItemStack stack:m.cargo) list.add(
            stack.m_41739_(new CompoundTag()));
        return list;
    }

    static void loadCargo(Meeseeks m,CompoundTag n) {
        m.cargo.clear();
        // Reads compound tags (type 10) from the list under "resource_cargo" and skips empty
        // stacks.
        for (var tag:n.m_128437_("resource_cargo",10)) {
            ItemStack stack=ItemStack.m_41712_((CompoundTag)tag);
            if (!stack.m_41619_()) m.cargo.add(stack);
        }
    }
}
