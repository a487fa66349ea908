/*
 * Defines a pathfinding helper mob that a player hires for one of thirteen numbered tasks, and its
 * synced data, update method and save/load pair all key on that number. configure sets the owner,
 * deadline and task. Each update counts down speech, runs a short exit once end has fired, checks
 * the deadline and whether the owner is present, then calls the routine for the current task at
 * that task's own period. Task, progress, mood, exit flag, stage and speech live in synced data so
 * clients can show them. Work state such as cargo, blueprint and targets stays on the server and
 * goes through the saved tag.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Extends the pathfinding mob so the update and task routines can walk it to the owner, crops and
 * dropped items.
 */
public class Meeseeks extends PathfinderMob {
    /**
     * Task index from 0 to 12. taskText, the update dispatch and save all read it, and load clamps
     * it into that range.
     */
    static final EntityDataAccessor<Integer> TASK = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135028_);
    /**
     * Count of finished units. Its target depends on the task: 3 kills for task 0, 8 harvests for
     * task 1, 16 items for task 2.
     */
    static final EntityDataAccessor<Integer> PROGRESS = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135028_);
    /**
     * Recomputed on each update from the time left: 0 with more than 1200 ticks left, 1 inside the
     * last 1200 ticks, 2 inside the last 600.
     */
    static final EntityDataAccessor<Integer> MOOD = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135028_);
    /**
     * 0 while working. end sets it to 1, and each later update adds one, removing the entity once
     * it reaches 21.
     */
    static final EntityDataAccessor<Integer> EXIT = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135028_);
    /**
     * Written only through stage(String), which also fires voice events when the text changes.
     */
    static final EntityDataAccessor<String> STATE = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135030_);
    /**
     * Current speech line, cut to 200 characters by say and cleared when SPEECH_TICKS counts down
     * to zero.
     */
    static final EntityDataAccessor<String> SPEECH = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135030_);
    /**
     * Display time is 60 plus the text length, capped at 200; a 30-character line shows for 90
     * updates.
     */
    static final EntityDataAccessor<Integer> SPEECH_TICKS = SynchedEntityData.m_135353_(Meeseeks.class, EntityDataSerializers.f_135028_);
    /**
     * Pending follow-up orders. finish(true) lets the queue advance before ending, and end clears
     * it.
     */
    final HelperQueue queue = new HelperQueue();
    CompoundTag delivery = new CompoundTag();
    HelperExpedition.Survey survey;
    BlockPos resourceOrigin;
    /**
     * Update calls HelperExpedition.hold again whenever this is null, no longer matches the
     * helper's current chunk, or every 20 ticks during an expedition.
     */
    ChunkPos walkTicket;
    ChunkPos previousWalkTicket;
    long previousWalkUntil;
    /**
     * When time runs out with items held, the helper starts a return trip instead of failing. The
     * items are dropped if the entity is killed or discarded.
     */
    final List<ItemStack> cargo = new ArrayList<>();
    boolean returning;
    long returnStarted;
    Vec3 routeGoal;
    Vec3 lastRoutePosition;
    int routeStuck;
    int routeNoProgress;
    double routeBestDistance = Double.MAX_VALUE;
    final Map<BlockPos,Long> unreachable = new HashMap<>();
    /**
     * The name entry of this tag replaces the task label for tasks 4 and 9 in taskText.
     */
    CompoundTag planTag = new CompoundTag();
    BlockPos workAt, workStand, bench, furnace;
    int workTicks, voiceAfter, stuckTicks;
    double lastWorkDistance = Double.MAX_VALUE;
    boolean smelting;
    /**
     * orderGoal is the denominator shown for tasks 6 and 8; load clamps it to 1..16. owner drives
     * chat, interaction and the presence check, and orderTarget names the entity that task 5
     * hunts.
     */
    String orderSubject = ""; int orderGoal = 8; UUID owner, orderTarget;
    /**
     * expires is an absolute game time. crop caches the harvest target between updates.
     * orphanTicks counts updates without a usable owner, and the task fails after 200 of them.
     */
    long expires; BlockPos crop, buildOrigin; int orphanTicks;
    /**
     * Indexed by task; taskText clamps the index to 0..12 before reading it.
     */
    static final String[] TASKS = {"Охрана: 3 монстра","Урожай: 8 растений","Сбор моих вещей: 16 шт.","Слежу за владельцем","Домик 5×5",
        "Указанное существо","Добыча руды","Посадка грядки","Заготовка дерева","Ремонт постройки","Посадка четырёх деревьев","Освещение лагеря","Ожидание на месте"};
    public Meeseeks(EntityType<? extends Meeseeks> type, Level level){super(type,level);m_21530_();f_21364_=0;}
    public static AttributeSupplier.Builder attributes(){return Mob.m_21552_().m_22268_(Attributes.f_22276_,24).m_22268_(Attributes.f_22279_,.31).m_22268_(Attributes.f_22281_,4).m_22268_(Attributes.f_22277_,64);} 
    /**
     * Registers every synced accessor with its start value; the synced data store requires this
     * before any get or set.
     */
    @Override protected void m_8097_(){super.m_8097_();f_19804_.m_135372_(STATE,"Ожидаю поручение");f_19804_.m_135372_(SPEECH,"");f_19804_.m_135372_(SPEECH_TICKS,0);f_19804_.m_135372_(TASK,0);f_19804_.m_135372_(PROGRESS,0);f_19804_.m_135372_(MOOD,0);f_19804_.m_135372_(EXIT,0);}
    /**
     * Lower priority numbers win, so floating comes first, then melee on whatever target the
     * update set, then looking at players and around.
     */
    @Override protected void m_8099_(){f_21345_.m_25352_(0,new FloatGoal(this));f_21345_.m_25352_(2,new MeleeAttackGoal(this,1.15,true));f_21345_.m_25352_(8,new LookAtPlayerGoal(this,Player.class,8));f_21345_.m_25352_(9,new RandomLookAroundGoal(this));}
    /**
     * Must run before normal updates. Without an owner the helper counts as orphaned and fails
     * after 200 updates.
     */
    void configure(ServerPlayer player,int task,long until){owner=player.m_20148_();HelperDelivery.configure(this,player);expires=until;f_19804_.m_135381_(TASK,task);m_6593_(Component.m_237113_("Мистер Мисикс"));m_20340_(true);}
    int task(){return f_19804_.m_135370_(TASK);} int progress(){return f_19804_.m_135370_(PROGRESS);} int mood(){return f_19804_.m_135370_(MOOD);} int exit(){return f_19804_.m_135370_(EXIT);}
    /**
     * Tasks 3 and 12 get no suffix. Blueprint tasks show progress over plan size, 6 and 8 show
     * progress over orderGoal, 10 and 11 show /4, 7 shows /9, and the rest show the bare count.
     * For example, task 1 with progress 3 gives the harvest label followed by " · 3".
     */
    public String taskText(){String base=(task()==4||task()==9)&&planTag.m_128441_("name")?(task()==9?"Ремонт: ":"")+planTag.m_128461_("name"):TASKS[Math.max(0,Math.min(12,task()))];String suffix=task()==3||task()==12?"":" · "+progress()+(task()==4||task()==9?"/"+Blueprints.plan(this).size():task()==6||task()==8?"/"+orderGoal:task()==10||task()==11?"/4":task()==7?"/9":"");return base+suffix;}
    /**
     * Voice events fire only when the text differs from the current stage, so a stage repeated on
     * each update stays silent. Texts starting with the "need" forms raise missing, and those
     * about no path, an obstacle or a ban raise blocked.
     */
    void stage(String value){ if(!value.equals(stage())){ if(value.startsWith("Нужно")||value.startsWith("Нужен")||value.startsWith("Нужна")) HelperVoice.event(this,"missing"); else if(value.startsWith("Нет пути")||value.startsWith("Препятствие")||value.contains("запрещ")) HelperVoice.event(this,"blocked"); } f_19804_.m_135381_(STATE,value);}  String stage(){return f_19804_.m_135370_(STATE);} 
    /**
     * Replaces the held item with a copy only when the comparison says it differs, so callers can
     * run this on each update without resetting the stack.
     */
    void equip(ItemStack stack){if(!ItemStack.m_41728_(m_21205_(),stack))m_8061_(EquipmentSlot.MAINHAND,stack.m_41777_());}
    /**
     * Plays the voice, stores the line and its display time, and sends the line to the owner's
     * chat when that player is found on the server.
     */
    String line(){return f_19804_.m_135370_(SPEECH);} void say(String text){HelperVoice.play(this,text);f_19804_.m_135381_(SPEECH,text.substring(0,Math.min(200,text.length())));f_19804_.m_135381_(SPEECH_TICKS,Math.min(200,60+text.length()));if(m_9236_() instanceof ServerLevel s&&owner!=null){ServerPlayer p=s.m_7654_().m_6846_().m_11259_(owner);if(p!=null)p.m_213846_(Component.m_237113_("Мисикс: "+text));}}
    /**
     * On success the queue may start the next order, and the helper ends only if the queue returns
     * false. Failure always ends the helper, and end then clears any queued orders.
     */
    void finish(boolean success){ if(success&&queue.advance(this)) return; end(success?"Задача выполнена! Теперь я могу исчезнуть.":"Эта задача оказалась слишком долгой. Попробуй поручение попроще."); }
    /**
     * end runs once: after EXIT is set, later calls return at once. For the owner, when not busy,
     * interaction sends the helper id and the seconds left, rounded up as (ticks+19)/20, so 41
     * ticks gives 3; other players get a notice. A killing hit adds progress for any victim under
     * task 5, which then finishes at once, or for a monster under any other task, which finishes
     * at 3.
     */
    void end(String message){ if(exit()>0) return; queue.orders.clear(); f_19804_.m_135381_(EXIT,1); HelperExpedition.release(this); m_21573_().m_26573_(); m_6710_(null); say(message);}    @Override protected InteractionResult m_6071_(Player player,InteractionHand hand){if(player instanceof ServerPlayer p){if(owner==null||!owner.equals(p.m_20148_())||Expeditions.busy(p)){p.m_5661_(Component.m_237113_("Этот Мисикс выполняет чужое поручение."),true);}else{CompoundTag n=new CompoundTag();n.m_128362_("helper",m_20148_());n.m_128405_("available",Math.max(0,(int)((expires-p.f_8924_.m_129783_().m_46467_()+19)/20)));WorkshopNetwork.send(p,"helper",m_20183_(),n);}}return InteractionResult.m_19078_(m_9236_().f_46443_);} @Override protected SoundEvent m_7975_(DamageSource s){return HelperVoice.EVENTS.get("hurt").get();} @Override public boolean m_7327_(Entity target){boolean done=super.m_7327_(target);if(done&&target instanceof LivingEntity victim&&!victim.m_6084_()&&(task()==5||target instanceof Monster)){f_19804_.m_135381_(PROGRESS,progress()+1);if(task()==5||progress()>=3)finish(true);}return done;} 
/**
 * Runs on the server only. The speech countdown runs even while exiting, and then only the exit
 * counter advances. At the deadline the helper fails if it holds no cargo; otherwise it starts
 * returning with 6001 more ticks. If the owner is missing, dead or in another level, the helper
 * drops its target and fails after 200 such updates. No task work runs during a return.
 */
@Override public void m_8119_(){super.m_8119_();if(!(m_9236_() instanceof ServerLevel s))return;if(f_19804_.m_135370_(SPEECH_TICKS)>0){f_19804_.m_135381_(SPEECH_TICKS,f_19804_.m_135370_(SPEECH_TICKS)-1);if(f_19804_.m_135370_(SPEECH_TICKS)==0)f_19804_.m_135381_(SPEECH,"");}if(exit()>0){f_19804_.m_135381_(EXIT,exit()+1);if(exit()>=21)m_146870_();return;}long gameTime=s.m_7654_().m_129783_().m_46467_();if(gameTime>=expires&&!returning){if(cargo.isEmpty()){finish(false);return;}HelperExpedition.beginReturn(this);expires=gameTime+6001L;}f_19804_.m_135381_(MOOD,gameTime>expires-600L?2:gameTime>expires-1200L?1:0);if(HelperExpedition.active(this)&&(f_19797_%20==0||walkTicket==null||!walkTicket.equals(new ChunkPos(m_20183_()))))HelperExpedition.hold(this);ServerPlayer player=owner==null?null:s.m_7654_().m_6846_().m_11259_(owner);if(player==null||!player.m_6084_()||player.m_9236_()!=m_9236_()){m_6710_(null);if(++orphanTicks>200)finish(false);return;}orphanTicks=0;if(HelperExpedition.returning(this,player))return;
 // Speaks every 600 ticks, then runs each task's routine, blueprints every 8 ticks and the rest
 // every 10. Task 0 targets the monster nearest the owner within 14 blocks that can see the
 // helper. Task 5 ends if its target is gone or more than 32 blocks (1024 squared) from the owner.
 // Following tasks walk to the owner when more than 4 blocks away (16 squared); task 2 also needs
 // a navigation check to pass.
 if(f_19797_%600==0)say(task()==6||task()==8?taskText()+" · "+stage():(mood()>0?"Существование становится всё сложнее. Помоги мне закончить!":"Работаю над задачей!"));if(task()>=10&&f_19797_%10==0)HelperExtras.tick(this,player,s);if(task()==5&&f_19797_%10==0){Entity e=orderTarget==null?null:s.m_8791_(orderTarget);if(!WorkshopOrders.killable(e)||e.m_20280_(player)>1024){end("Цель больше недоступна. Дай новое поручение.");return;}m_6710_((LivingEntity)e);} if(task()==6&&f_19797_%10==0)WorkshopTasks.mine(this,player,s); if(task()==7&&f_19797_%10==0)WorkshopTasks.farm(this,player,s);if((task()==4||task()==9)&&f_19797_%8==0)Blueprints.build(this,player,s);if(task()==8&&f_19797_%10==0)HelperResources.logs(this,player,s,false);if(task()==0&&f_19797_%10==0){m_6710_(s.m_6443_(Monster.class,player.m_20191_().m_82400_(14),m->WorkshopOrders.attackable(m)&&m.m_142582_(this)).stream().min(Comparator.comparingDouble(player::m_20280_)).orElse(null));}if(task()==1&&f_19797_%10==0)harvest(player,s);if(task()==2&&f_19797_%10==0)gather(player,s);if(m_5448_()==null&&crop==null&&task()!=4&&task()!=6&&task()!=7&&task()!=8&&task()!=9&&task()<10&&(task()!=2||m_21573_().m_26571_())&&m_20280_(player)>16)m_21573_().m_5624_(player,1.1);}
/**
 * Fails outright when mob griefing is off. A new crop is searched only every 40 ticks, in a
 * 13×3×13 box around the owner. The cached crop is dropped if it stops passing the checks or lies
 * more than 16 blocks from the owner. The helper walks until within 2.5 blocks. One seed is taken
 * from the drops to replant; with no seed, or if replanting fails, nothing is delivered. Eight
 * harvests finish the task.
 */
void harvest(ServerPlayer p,ServerLevel s){if(!ForgeEventFactory.getMobGriefingEvent(s,this)){finish(false);return;}if(crop==null&&f_19797_%40==0)for(BlockPos at:BlockPos.m_121940_(p.m_20183_().m_7918_(-6,-1,-6),p.m_20183_().m_7918_(6,1,6)))if(s.m_46805_(at)&&s.m_6857_().m_61937_(at)&&s.m_7966_(p,at)){BlockState st=s.m_8055_(at);if(st.m_60734_() instanceof CropBlock c&&c.m_52307_(st)){crop=at.m_7949_();break;}}if(crop==null)return;if(!s.m_46805_(crop)||!s.m_6857_().m_61937_(crop)||!s.m_7966_(p,crop)){crop=null;return;}BlockState now=s.m_8055_(crop);if(!(now.m_60734_() instanceof CropBlock crops)||(!crops.m_52307_(now)||p.m_20275_(crop.m_123341_()+.5,crop.m_123342_(),crop.m_123343_()+.5)>256)){crop=null;return;}if(m_20275_(crop.m_123341_()+.5,crop.m_123342_(),crop.m_123343_()+.5)>6.25){m_21573_().m_26519_(crop.m_123341_()+.5,crop.m_123342_(),crop.m_123343_()+.5,1.1);return;}BlockEvent.BreakEvent event=new BlockEvent.BreakEvent(s,crop,now,p);if(MinecraftForge.EVENT_BUS.post(event)){crop=null;return;}List<ItemStack>drops=Block.m_49874_(now,s,crop,s.m_7702_(crop),this,ItemStack.f_41583_);Item seed=crops.m_7397_(s,crop,now).m_41720_();boolean replant=false;for(ItemStack stack:drops)if(stack.m_150930_(seed)&&stack.m_41613_()>0){stack.m_41774_(1);replant=true;break;}if(!replant){crop=null;return;}if(!s.m_7731_(crop,crops.m_52289_(0),3)){crop=null;stage("Не удалось пересадить культуру; урожай не выдан");return;}m_6674_(InteractionHand.MAIN_HAND);s.m_46796_(2001,crop,Block.m_49956_(now));for(ItemStack stack:drops)deliver(p,stack);crop=null;f_19804_.m_135381_(PROGRESS,progress()+1);if(progress()>=8)finish(true);}
/**
 * Picks the matching item nearest the helper within 12 blocks of the owner and walks until within
 * 1.5 blocks. Progress rises by the whole stack count, so one pickup of 20 items finishes the task
 * at once.
 */
void gather(ServerPlayer p,ServerLevel s){ItemEntity item=s.m_6443_(ItemEntity.class,p.m_20191_().m_82400_(12),e->e.m_6084_()&&!e.m_32063_()&&p.equals(e.m_19749_())).stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(null);if(item==null)return;if(m_20280_(item)>2.25){m_21573_().m_5624_(item,1.1);return;}ItemStack stack=item.m_32055_().m_41777_();int count=stack.m_41613_();item.m_146870_();deliver(p,stack);m_6674_(InteractionHand.MAIN_HAND);f_19804_.m_135381_(PROGRESS,progress()+count);if(progress()>=16)finish(true);}
/**
 * Empty stacks are skipped, and a stack the inventory add refuses is dropped at the player.
 */
static void deliver(ServerPlayer p,ItemStack stack){if(!stack.m_41619_()&&!p.m_150109_().m_36054_(stack))p.m_36176_(stack,false);}
/**
 * The expedition hold is released on every removal. Only when killed or discarded is the cargo
 * dropped, the owner's workshop record cleared if it still names this helper, and a particle burst
 * spawned.
 */
@Override public boolean m_6785_(double d){return false;} @Override protected void m_6668_(DamageSource s){} @Override public void m_142687_(RemovalReason r){HelperExpedition.release(this);if(r==RemovalReason.KILLED||r==RemovalReason.DISCARDED)HelperExpedition.dropCargo(this);if(owner!=null&&m_9236_() instanceof ServerLevel s&&(r==RemovalReason.KILLED||r==RemovalReason.DISCARDED)){ServerPlayer p=s.m_7654_().m_6846_().m_11259_(owner);if(p!=null){CompoundTag t=Workshop.data(p);if(t.m_128403_("helper")&&t.m_128342_("helper").equals(m_20148_())){t.m_128473_("helper");t.m_128473_("helper_until");}}s.m_8767_(ParticleTypes.f_123796_,m_20185_(),m_20186_()+.8,m_20189_(),18,.25,.6,.25,.02);}super.m_142687_(r);}
/**
 * Nullable positions and UUIDs are written only when set, so load reads missing keys as null.
 * Positions are stored as longs.
 */
@Override public void m_7380_(CompoundTag t){super.m_7380_(t);t.m_128365_("order_queue",queue.save());t.m_128365_("delivery",delivery.m_6426_());if(resourceOrigin!=null)t.m_128356_("resource_origin",resourceOrigin.m_121878_());t.m_128365_("resource_cargo",HelperExpedition.saveCargo(this));t.m_128379_("resource_returning",returning);t.m_128356_("resource_return_started",returnStarted);if(owner!=null)t.m_128362_("owner",owner);t.m_128356_("expires",expires);t.m_128405_("task",task());t.m_128405_("progress",progress());t.m_128405_("exit",exit());if(bench!=null)t.m_128356_("bench",bench.m_121878_());if(furnace!=null)t.m_128356_("furnace",furnace.m_121878_());t.m_128379_("smelting",smelting);t.m_128365_("blueprint",planTag.m_6426_());t.m_128359_("order_subject",orderSubject);t.m_128405_("order_goal",orderGoal);if(orderTarget!=null)t.m_128362_("order_target",orderTarget);if(buildOrigin!=null)t.m_128356_("build_origin",buildOrigin.m_121878_());}
/**
 * Reads the keys that save writes. Task is clamped to 0..12, exit to 0..20 and progress to at
 * least 0; orderGoal defaults to 8. An orderSubject outside the listed set becomes empty. Because
 * EXIT is restored, a helper saved during its exit resumes the countdown.
 */
@Override public void m_7378_(CompoundTag t){super.m_7378_(t);queue.load(t.m_128437_("order_queue",10));delivery=t.m_128469_("delivery").m_6426_();resourceOrigin=t.m_128441_("resource_origin")?BlockPos.m_122022_(t.m_128454_("resource_origin")):null;HelperExpedition.loadCargo(this,t);returning=t.m_128471_("resource_returning");returnStarted=t.m_128454_("resource_return_started");owner=t.m_128403_("owner")?t.m_128342_("owner"):null;expires=t.m_128454_("expires");bench=t.m_128441_("bench")?BlockPos.m_122022_(t.m_128454_("bench")):null; furnace=t.m_128441_("furnace")?BlockPos.m_122022_(t.m_128454_("furnace")):null; smelting=t.m_128471_("smelting"); planTag=t.m_128469_("blueprint"); orderSubject=t.m_128461_("order_subject"); orderGoal=t.m_128441_("order_goal")?Math.max(1,Math.min(16,t.m_128451_("order_goal"))):8; if(!Set.of("any","iron","gold","diamond","coal","redstone","lapis","copper","emerald","netherite_scrap","wheat","carrots","potatoes","beetroots","iron_ingot","logs","repair","house","greenhouse","shed","").contains(orderSubject)) orderSubject = ""; orderTarget=t.m_128403_("order_target")?t.m_128342_("order_target"):null;buildOrigin=t.m_128441_("build_origin")?BlockPos.m_122022_(t.m_128454_("build_origin")):null; f_19804_.m_135381_(TASK,Math.max(0,Math.min(12,t.m_128451_("task"))));f_19804_.m_135381_(PROGRESS,Math.max(0,t.m_128451_("progress")));f_19804_.m_135381_(EXIT,Math.max(0,Math.min(20,t.m_128451_("exit"))));} }
