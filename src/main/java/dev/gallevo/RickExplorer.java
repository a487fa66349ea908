/*
 * Lets Rick roam alone for a while and calls him back across dimensions through a linked pair of
 * portals. start stores an anchor point and a deadline in Rick's persistent data. recall either
 * switches him to lead, when he shares the player's level, or spawns the portal pair and sets a
 * walking deadline. The end-of-server-tick handler drives both "explore" and "returning" modes
 * from that stored data.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "gallevo")
public class RickExplorer {
    public static void start(RickCompanion r, ServerPlayer p) {
        r.mode("explore");
        CompoundTag d=r.getPersistentData();
        // Exploring lasts 12000 ticks, and the current position is the centre he wanders around.
        d.m_128356_("rv_explore_until", r.m_9236_().m_46467_()+12000);
        d.m_128347_("rv_explore_x",r.m_20185_()); d.m_128347_("rv_explore_y",r.m_20186_()); d.m_128347_("rv_explore_z",r.m_20189_());
        p.m_5661_(Component.m_237113_("Рик исследует мир самостоятельно. M → «Вернись через портал»."), false);
    }

    public static void recall(ServerPlayer p) {
        MortyCompanion c=MortyCompanion.find(p); if(!(c instanceof RickCompanion r)) { p.m_5661_(Component.m_237113_("Сначала позови Рика."),true); return; }
        if(r.m_9236_()==p.m_9236_()) { r.mode("lead"); r.sayEvent("follow",2); return; }
        // The exit is searched 2 blocks along x from the player. The gate goes 3 blocks along
        // Rick's facing, his yaw turned into radians by the π/180 factor.
        ServerLevel sr=(ServerLevel)r.m_9236_(), sp=p.m_284548_(); Vec3 target=TravelSystem.nearby(sp,p.m_20182_().m_82520_(2,0,0),false,8), spawn=TravelSystem.findGate(sr,r.m_20182_().m_82549_(new Vec3(0,0,1).m_82524_(-r.m_146908_()*0.017453292f).m_82490_(3)),false,r.m_146908_());
        if(target==null||spawn==null){ p.m_5661_(Component.m_237113_("Для возвращения Рика нет безопасного места."),true); return; }
        // Each portal stores the other's id and leads to the other side's level at that side's
        // entity position.
        Gallevo.Portal near=Gallevo.PORTAL.get().m_20615_(sr), far=Gallevo.PORTAL.get().m_20615_(sp); near.owner=far.owner=p.m_20148_(); near.pair=far.pair; near.peer=far.m_20148_(); far.peer=near.m_20148_(); near.targetDim=sp.m_46472_().m_135782_().toString(); far.targetDim=sr.m_46472_().m_135782_().toString(); near.target=p.m_20182_(); far.target=r.m_20182_(); near.setWide(false); far.setWide(false);
        // Both portals expire after 1800 ticks, while Rick gets only 600 ticks to reach his.
        near.m_7678_(spawn.f_82479_,spawn.f_82480_,spawn.f_82481_,r.m_146908_(),0); far.m_7678_(target.f_82479_,target.f_82480_,target.f_82481_,p.m_146908_()+180,0); near.expiresAt=sr.m_46467_()+1800; far.expiresAt=sp.m_46467_()+1800; sr.m_7967_(near); sp.m_7967_(far);
        r.getPersistentData().m_128362_("rv_recall_gate",near.m_20148_()); r.getPersistentData().m_128356_("rv_recall_until",sr.m_46467_()+600); r.mode("returning"); p.m_5661_(Component.m_237113_("Рик идёт к порталу. Подожди у выхода."), false);
    }

    @SubscribeEvent public static void tick(TickEvent.ServerTickEvent e) {
        if(e.phase!=TickEvent.Phase.END) return; var srv=ServerLifecycleHooks.getCurrentServer(); if(srv==null) return;
        // Matching Ricks are gathered across all levels first and handled afterwards.
        List<RickCompanion> ricks=new ArrayList<>(); for(ServerLevel l:srv.m_129785_()) for(var ent:l.m_8583_()) if(ent instanceof RickCompanion r&&(r.mode().equals("explore")||r.mode().equals("returning"))) ricks.add(r);
        // Every 20 ticks a chunk ticket of distance 2 is placed on the chunk at Rick's position.
        for(RickCompanion r:ricks){ if(r.owner==null||!r.m_6084_()||r.m_213877_()) continue; ServerPlayer p=srv.m_6846_().m_11259_(r.owner); if(p==null||!p.m_6084_()||!SoloCompanions.allowed(p)) continue; ServerLevel l=(ServerLevel)r.m_9236_(); l.m_8886_(); if(r.f_19797_%20==0) l.m_7726_().m_8387_(TicketType.f_9447_,new ChunkPos(r.m_20183_()),2,r.m_20183_());
            if(r.mode().equals("returning")) {
                if(r.m_9236_()==p.m_9236_()){ r.mode("lead"); r.sayEvent("follow",2); continue; }
                // Rick's path is refreshed every 10 ticks toward the recall gate, if it still
                // exists and is not closing.
                CompoundTag d=r.getPersistentData(); Entity g=d.m_128403_("rv_recall_gate")?l.m_8791_(d.m_128342_("rv_recall_gate")):null; if(g instanceof TravelPortal tp&&!tp.isClosing()&&r.f_19797_%10==0) r.m_21573_().m_26519_(tp.m_20185_(),tp.m_20186_(),tp.m_20189_(),1.1);
                // Once the deadline passes, Rick stops in wait mode and the player is told the
                // walk failed.
                if(l.m_46467_()>d.m_128454_("rv_recall_until")){ r.mode("wait"); p.m_5661_(Component.m_237113_("Рик не смог дойти до портала. Повтори вызов или приди за ним."),false); }
                continue;
            }
            if(l.m_46467_()>r.getPersistentData().m_128454_("rv_explore_until")) { r.mode("wait"); continue; }
            // Every 120 ticks a random point on a 10-block circle around the anchor is picked and
            // moved to a safe spot within 4 blocks, and Rick walks there at speed 0.9.
            if(r.f_19797_%120==0){ CompoundTag d=r.getPersistentData(); Vec3 c=new Vec3(d.m_128459_("rv_explore_x"),d.m_128459_("rv_explore_y"),d.m_128459_("rv_explore_z")); double a=r.m_217043_().m_188500_()*Math.PI*2; Vec3 g=TravelSystem.nearby(l,c.m_82520_(Math.cos(a)*10,0,Math.sin(a)*10),false,4); if(g!=null) r.m_21573_().m_26519_(g.f_82479_,g.f_82480_,g.f_82481_,.9); }
        }
    }
}
