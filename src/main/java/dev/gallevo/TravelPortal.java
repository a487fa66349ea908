/*
 * Portal entity whose server-side m_8119_ follows a fixed order each call. It counts down the
 * ripple, fixes an absolute expiry time once, advances a closing countdown until removal, and
 * closes when it expires or the target level is missing. It then keeps chunk tickets at both ends,
 * grows the opening to 16, and only after that scans for entities to send. The synced WIDE flag
 * and the frame built from m_146908_ and m_146909_ set the bounding box, the size limits and the
 * face test. Closing spreads once to the peer portal, and every ticket added is recorded so that
 * m_142687_ can release it.
 */
package dev.gallevo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** Portal entity that sends entities to its target, or hands them to PairPortals when paired. */
public class TravelPortal extends Entity {
    /**
     * RIPPLE, HIT_X and HIT_Y are written together by impact. RIPPLE starts at 16 and drops by one
     * per server m_8119_ call.
     */
    static final EntityDataAccessor<Integer> RIPPLE=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Float> HIT_X=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135029_);
    static final EntityDataAccessor<Float> HIT_Y=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135029_);
    /**
     * CLOSE is 0 while the portal is open. beginClosing sets it to 1, each later call adds 1, and
     * the entity is removed at 11. OPEN counts from 0 up to 16.
     */
    static final EntityDataAccessor<Integer> CLOSE=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Integer> OPEN=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135028_);
    static final EntityDataAccessor<Boolean> WIDE=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135035_);
    /**
     * A PAIR_SLOT above 0 widens the catch area, enables the crossing test and sends entities to
     * PairPortals.transfer instead of TravelSystem.
     */
    static final EntityDataAccessor<Integer> PAIR_SLOT=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135028_);
    /**
     * LINKED defaults to true. While it is false, m_8119_ returns before the entity scan.
     */
    static final EntityDataAccessor<Boolean> LINKED=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135035_);
    static final EntityDataAccessor<Boolean> GOLDEN=SynchedEntityData.m_135353_(TravelPortal.class,EntityDataSerializers.f_135035_);
    public boolean golden() { return f_19804_.m_135370_(GOLDEN); } public void setGolden(boolean value) { f_19804_.m_135381_(GOLDEN,value); }
    /**
     * An empty targetDim means the target is in this portal's own level. expiresAt stays at -1
     * until the first server m_8119_ call, and a life of 0 disables expiry. peer is the UUID of
     * the counterpart portal, looked up in the target level.
     */
    Vec3 target=Vec3.f_82478_; UUID pair=UUID.randomUUID(); UUID owner; UUID peer; int life=2400; long expiresAt=-1; String targetDim="";
    private record Ticket(ServerLevel level,ChunkPos chunk){}
    /**
     * Each chunk given a ticket by warmChunks is recorded here, so refreshTickets and removal act
     * on exactly those chunks. Because Ticket is a record, a repeated level and chunk pair is
     * stored only once.
     */
    private final Set<Ticket> tickets=new HashSet<>();
    public TravelPortal(EntityType<?> type, Level level){ super((EntityType<? extends TravelPortal>) type, level); this.f_19794_=true; }
    protected void m_8097_(){ f_19804_.m_135372_(GOLDEN,false); f_19804_.m_135372_(RIPPLE,0); f_19804_.m_135372_(HIT_X,0f); f_19804_.m_135372_(HIT_Y,0f); f_19804_.m_135372_(CLOSE,0); f_19804_.m_135372_(OPEN,0); f_19804_.m_135372_(WIDE,false); f_19804_.m_135372_(PAIR_SLOT,0); f_19804_.m_135372_(LINKED,true); }
    public PortalFrame frame(){ return PortalFrame.of(m_146908_(), m_146909_()); }
    public Vec3 center(){ return m_20182_().m_82520_(0,wide()?2.8:1.5,0); }
    public int ripple(){ return f_19804_.m_135370_(RIPPLE); } public float hitX(){ return f_19804_.m_135370_(HIT_X); } public float hitY(){ return f_19804_.m_135370_(HIT_Y); }
    /**
     * Runs only on the server. The offset from center() is projected onto the frame's right() and
     * up() to give a point on the portal face, and RIPPLE is set to 16, so it reaches 0 after 16
     * server calls.
     */
    public void impact(Vec3 point){ if(m_9236_().f_46443_)return; Vec3 d=point.m_82546_(center()); f_19804_.m_135381_(HIT_X,(float)d.m_82526_(frame().right())); f_19804_.m_135381_(HIT_Y,(float)d.m_82526_(frame().up())); f_19804_.m_135381_(RIPPLE,16); }
    protected AABB m_142242_(){
        // The box is oriented, with half-sizes w along right, h along up and 0.15 along normal.
        // Each world half-extent adds up the absolute axis components times those sizes. For
        // example, with right (1,0,0), up (0,1,0), normal (0,0,1) and a narrow portal, the
        // half-extents are ex=1.3, ey=1.72 and ez=0.15.
        PortalFrame f=frame(); double w=wide()?4.3:1.3,h=wide()?2.9:1.72; Vec3 rx=f.right(), ry=f.up(), rz=f.normal(), c=center();
        double ex=Math.abs(rx.f_82479_)*w+Math.abs(ry.f_82479_)*h+Math.abs(rz.f_82479_)*.15, ey=Math.abs(rx.f_82480_)*w+Math.abs(ry.f_82480_)*h+Math.abs(rz.f_82480_)*.15, ez=Math.abs(rx.f_82481_)*w+Math.abs(ry.f_82481_)*h+Math.abs(rz.f_82481_)*.15;
        return new AABB(c.f_82479_-ex,c.f_82480_-ey,c.f_82481_-ez,c.f_82479_+ex,c.f_82480_+ey,c.f_82481_+ez);
    }
    public int pairSlot(){ return f_19804_.m_135370_(PAIR_SLOT); } public void setPairSlot(int v){ f_19804_.m_135381_(PAIR_SLOT,v); }
    /**
     * Like setWide, this calls m_6210_ right after changing the value.
     */
    public boolean linked(){ return f_19804_.m_135370_(LINKED); } public void setLinked(boolean v){ f_19804_.m_135381_(LINKED,v); this.m_6210_(); }
    public boolean wide() { return f_19804_.m_135370_(WIDE); }
    public void setWide(boolean v) { f_19804_.m_135381_(WIDE,v); this.m_6210_(); }
    /**
     * m_6210_ runs again whenever a synced WIDE update arrives, including on the side receiving
     * it, not only through setWide.
     */
    @Override public void m_7350_(EntityDataAccessor<?> key) { super.m_7350_(key); if(WIDE.equals(key)) this.m_6210_(); }
    /**
     * The scan's size limits, 8.2 by 5.5 and 2 by 3.1, are smaller than these dimensions, 8.6 by
     * 5.8 and 2.6 by 3.2.
     */
    @Override public EntityDimensions m_6972_(Pose pose){ return wide()?EntityDimensions.m_20395_(8.6F,5.8F):EntityDimensions.m_20395_(2.6F,3.2F); }
    public boolean isClosing(){ return f_19804_.m_135370_(CLOSE)>0; }
    /**
     * p = min(1, (OPEN+partial)/16) is passed through p*p*(3-2p) and mapped onto 0.02 to 1. For
     * example, OPEN=8 with partial 0 gives p=0.5 and a result of 0.51.
     */
    public float openingScale(float partial){ float p=Math.min(1f,(f_19804_.m_135370_(OPEN)+partial)/16f); return .02f+.98f*p*p*(3-2*p); }
    /**
     * CLOSE=0 gives 1. Otherwise the result is 1-(c-1+partial)/10, floored at 0. For example, c=1
     * gives 1, c=6 gives 0.5, and c=11 gives 0.
     */
    public float visualScale(float partial){ int c=f_19804_.m_135370_(CLOSE); return c==0?1f:Math.max(0f,1f-(c-1+partial)/10f); }
    /**
     * Runs only on the server and only once, because of the isClosing check. The peer is found by
     * UUID in the target level and its CLOSE is set directly without calling its beginClosing, so
     * closing does not bounce back to this portal.
     */
    public void beginClosing(){ if(!m_9236_().f_46443_ && !isClosing()){ f_19804_.m_135381_(CLOSE,1); if(peer!=null&&m_9236_() instanceof ServerLevel here){ ServerLevel there=targetLevel(here); if(there!=null&&there.m_8791_(peer) instanceof TravelPortal other&&!other.isClosing()) other.f_19804_.m_135381_(CLOSE,1); } } }
    /**
     * TravelSystem.level may return null, and m_8119_ then starts closing the portal.
     */
    ServerLevel targetLevel(ServerLevel here) { return targetDim.isEmpty()?here:TravelSystem.level(here.m_7654_(),targetDim); }
    /**
     * Pass 0 covers the 3x3 chunks around this portal's block position in its own level. Pass 1
     * covers the 3x3 chunks around target in the target level, and is skipped when that level is
     * null. At most 18 tickets result, and fewer when the two areas overlap in the same level.
     */
    void warmChunks(ServerLevel here){
        ServerLevel there=targetLevel(here); for(int pass=0;pass<2;pass++){
            ServerLevel lvl=pass==0?here:there; if(lvl==null) continue; lvl.m_8886_(); ChunkPos center=new ChunkPos(pass==0?m_20183_():BlockPos.m_274446_(target));
            for(int dx=-1;dx<=1;dx++) for(int dz=-1;dz<=1;dz++){ ChunkPos pos=new ChunkPos(center.f_45578_+dx,center.f_45579_+dz); tickets.add(new Ticket(lvl,pos)); lvl.m_7726_().m_8387_(TicketType.f_9447_,pos,2,m_20183_()); lvl.m_6325_(pos.f_45578_,pos.f_45579_); }
        }
    }
    /**
     * m_8119_ calls this every 20 ticks, re-adding each recorded ticket with the same type, level
     * 2 and key.
     */
    void refreshTickets(){ for(Ticket ticket:tickets){ ticket.level.m_8886_(); ticket.level.m_7726_().m_8387_(TicketType.f_9447_,ticket.chunk,2,m_20183_()); } }
    /**
     * Every recorded ticket is removed with the same arguments it was added with, and the set is
     * cleared before super runs.
     */
    @Override public void m_142687_(RemovalReason reason){ for(Ticket ticket:tickets) ticket.level.m_7726_().m_8438_(TicketType.f_9447_,ticket.chunk,2,m_20183_()); tickets.clear(); super.m_142687_(reason); }
    /**
     * Missing keys load as life 2400, expiresAt -1, OPEN 16 and linked true, so a portal saved
     * without OPEN comes back fully open. The pair, owner and peer UUIDs change only when a value
     * is present.
     */
    protected void m_7378_(CompoundTag tag){ target=new Vec3(tag.m_128459_("tx"),tag.m_128459_("ty"),tag.m_128459_("tz")); life=tag.m_128441_("life")?tag.m_128451_("life"):2400; expiresAt=tag.m_128441_("expires_at")?tag.m_128454_("expires_at"):-1; setGolden(tag.m_128471_("golden")); targetDim=tag.m_128461_("dimension"); if(tag.m_128403_("pair"))pair=tag.m_128342_("pair"); if(tag.m_128403_("owner"))owner=tag.m_128342_("owner"); if(tag.m_128403_("peer"))peer=tag.m_128342_("peer"); f_19804_.m_135381_(CLOSE,tag.m_128451_("closing")); f_19804_.m_135381_(OPEN,tag.m_128441_("open")?tag.m_128451_("open"):16); setWide(tag.m_128471_("wide")); setPairSlot(tag.m_128451_("pair_slot")); setLinked(!tag.m_128441_("linked")||tag.m_128471_("linked")); }
    protected void m_7380_(CompoundTag tag){ tag.m_128379_("golden",golden()); tag.m_128347_("tx",target.f_82479_); tag.m_128347_("ty",target.f_82480_); tag.m_128347_("tz",target.f_82481_); tag.m_128405_("life",life); tag.m_128356_("expires_at",expiresAt); tag.m_128359_("dimension",targetDim); tag.m_128362_("pair",pair); if(owner!=null)tag.m_128362_("owner",owner); if(peer!=null)tag.m_128362_("peer",peer); tag.m_128405_("closing",f_19804_.m_135370_(CLOSE)); tag.m_128405_("open",f_19804_.m_135370_(OPEN)); tag.m_128379_("wide",wide()); tag.m_128405_("pair_slot",pairSlot()); tag.m_128379_("linked",linked()); }
    public Packet<ClientGamePacketListener> m_5654_(){ return NetworkHooks.getEntitySpawningPacket(this); }
    /**
     * Everything below runs only on the server. expiresAt is fixed once: for example, life 2400 at
     * game time 1000 gives 3400.
     */
    public void m_8119_(){ super.m_8119_(); if(m_9236_().f_46443_)return; ServerLevel level=(ServerLevel)m_9236_(); if(ripple()>0) f_19804_.m_135381_(RIPPLE,ripple()-1); if(expiresAt<0) expiresAt=level.m_46467_()+life;
        // Returning here means a closing portal never sends entities, and it is removed 10 calls
        // after CLOSE reaches 1.
        if(isClosing()){ int value=f_19804_.m_135370_(CLOSE)+1; f_19804_.m_135381_(CLOSE,value); if(value>=11) m_146870_(); return; }
        if(life!=0 && level.m_46467_()>=expiresAt){ beginClosing(); return; }
        ServerLevel there=targetLevel(level); if(there==null){ beginClosing(); return; }
        // The tickets set is not saved, so the first call after a load warms the chunks again.
        if(tickets.isEmpty()) warmChunks(level); else if(f_19797_%20==0) refreshTickets();
        // Nothing is sent until OPEN reaches 16, which takes 16 calls. MortyCompanion.event fires
        // once at that moment, and only if the owner is online, lacks the rv_foot_active flag, is
        // in this level and has an m_20280_ value below 900. A portal loaded with OPEN 16 skips
        // this step.
        if(f_19804_.m_135370_(OPEN)<16){ f_19804_.m_135381_(OPEN,f_19804_.m_135370_(OPEN)+1); if(f_19804_.m_135370_(OPEN)==16&&owner!=null){ var ownerPlayer=level.m_7654_().m_6846_().m_11259_(owner); if(ownerPlayer!=null&&!ownerPlayer.getPersistentData().m_128471_("rv_foot_active")&&ownerPlayer.m_9236_()==level&&ownerPlayer.m_20280_(this)<900) MortyCompanion.event(ownerPlayer,"portal"); } return; }
        if(!linked()) return;
        // The search box grows by 3 for paired portals and by 0.3 otherwise. Other TravelPortals,
        // entities failing m_6084_ or passing m_5833_, and oversized entities are filtered out.
        // The loop then skips entities where m_20159_ is true, entities still on cooldown, and,
        // for narrow portals, Saucers.
        for(Entity entity:level.m_6249_(this,m_20191_().m_82400_(pairSlot()>0?3:.3),candidate->!(candidate instanceof TravelPortal)&&candidate.m_6084_()&&!candidate.m_5833_()&&candidate.m_20205_()<=(wide()?8.2:2)&&candidate.m_20206_()<=(wide()?5.5:3.1))){ if(entity.m_20159_()) continue; if(entity.getPersistentData().m_128454_("rv_portal_until")>level.m_46467_()) continue; if(!wide()&&(entity instanceof Saucer||entity.m_20205_()>2F||entity.m_20206_()>3.1D)) continue;
            // The entity centre's offset from center() is split into outside along the normal,
            // side along right, and up along up.
            PortalFrame frame=frame(); Vec3 box=entity.m_20191_().m_82399_(); Vec3 relative=box.m_82546_(center()); double outside=relative.m_82526_(frame.normal()); double side=relative.m_82526_(frame.right()); double up=relative.m_82526_(frame.up());
            // A paired portal also catches entities whose centre crossed the plane since the last tick.
            Vec3 was=box.m_82520_(entity.f_19854_-entity.m_20185_(),entity.f_19855_-entity.m_20186_(),entity.f_19856_-entity.m_20189_());
            double previous=was.m_82546_(center()).m_82526_(frame.normal());
            // A sign change counts as crossing. For example, a previous distance of -0.5 and a
            // current one of 0.3 give a negative product, and both are within 4.
            boolean crossed=pairSlot()>0&&outside*previous<0&&Math.abs(previous)<4&&Math.abs(outside)<4;
            // The entity's half-size along the normal is the normal's vertical part times half the
            // height plus its horizontal length times half the width. For example, a normal of
            // (0,0,1) and a width of 0.6 give 0.3, so the allowed depth is max(0.4, 0.42) = 0.42.
            double extent=Math.abs(frame.normal().f_82480_)*entity.m_20206_()*.5+Math.sqrt(frame.normal().f_82479_*frame.normal().f_82479_+frame.normal().f_82481_*frame.normal().f_82481_)*entity.m_20205_()*.5;
            // Skip entities off the portal face; saucers use a fixed depth tolerance.
            if((Math.abs(outside)>(entity instanceof Saucer?1.4:Math.max(.4,extent+.12))&&!crossed)||Math.abs(side)>(wide()?3.5:1.15)||Math.abs(up)>(wide()?2.9:1.72)) continue;
            // Cooldown so the entity is not transferred again right away.
            entity.getPersistentData().m_128356_("rv_portal_until",level.m_46467_()+20);
            // A paired transfer skips the sound, the impact and the TravelSystem path below.
            if(pairSlot()>0){ PairPortals.transfer(this,entity); continue; }
            level.m_5594_(null,m_20183_(),Gallevo.SUCTION.get(),SoundSource.PLAYERS,.8F,1F); this.impact(entity.m_20191_().m_82399_());
            // Velocity and look are mapped into the counterpart's frame only when the peer exists
            // in the target level and the entity is not a Saucer. Otherwise null is passed to
            // TravelSystem.transit.
            Vec3 velocity=entity.m_20184_(), look=entity.m_20154_(); TravelPortal counterpart=peer!=null&&there.m_8791_(peer) instanceof TravelPortal other?other:null; Vec3 exitMotion=counterpart==null||entity instanceof Saucer?null:frame().mapTo(counterpart.frame(),velocity); Vec3 exitLook=counterpart==null||entity instanceof Saucer?null:frame().mapTo(counterpart.frame(),look);
            // On success, the counterpart ripples at its centre and a sound plays at both ends. On
            // failure, a player receives a message and keeps the 20-tick cooldown.
            if(TravelSystem.transit(entity,there,target,exitMotion,exitLook)){ if(counterpart!=null)counterpart.impact(counterpart.center()); level.m_5594_(null,m_20183_(),Gallevo.TRAVEL.get(),SoundSource.PLAYERS,.65F,1F); there.m_5594_(null,BlockPos.m_274446_(target),Gallevo.TRAVEL.get(),SoundSource.PLAYERS,.65F,1F); }
            else if(entity instanceof ServerPlayer player) player.m_5661_(Component.m_237113_("Выход заблокирован или опасен."),true); }
    }
}
