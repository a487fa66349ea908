/*
 * Adds per-player research objectives to four dimensions and registers three monster types with
 * their spawn eggs and attributes. Progress lives in the player's persistent data under KEY, with
 * one sub-compound per world named "world" plus the world's index in WORLDS. Right-clicking with
 * the scanner records up to three distinct block positions there. The /rvfield commands report
 * progress, summon the world-0 trial creature, run the world-3 supply shift and grant the one-time
 * reward. Event handlers credit the trial kill, carry the data across player cloning, trigger
 * discovery scenes and spawn ambient creatures in worlds 1 and 2.
 */
package dev.gallevo;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/** Expedition objectives and unique creatures for secondary worlds. */
@Mod.EventBusSubscriber(modid = "gallevo")
public final class WorldsExpansion {
    /**
     * Root key of this feature's compound inside each player's persistent data; clone copies only
     * this entry.
     */
    static final String KEY = "rv_worlds_v17";
    public static final RegistryObject<EntityType<WorldCreature>> MUTANT = type("lab_aberration",1.35f,2.3f);
    public static final RegistryObject<EntityType<WorldCreature>> RAY = type("amber_ray",1.6f,.8f);
    public static final RegistryObject<EntityType<WorldCreature>> WATCHER = type("glass_watcher",.85f,1.9f);
    /**
     * Registers a MONSTER-category entity type built around WorldCreature's constructor with the
     * given hitbox width and height, tracked within 48 blocks and updated every 2 ticks.
     */
    static RegistryObject<EntityType<WorldCreature>> type(String id,float w,float h){ return Gallevo.ENTITIES.register(id,()->EntityType.Builder.of(WorldCreature::new,MobCategory.MONSTER).sized(w,h).clientTrackingRange(48).updateInterval(2).build(Gallevo.id(id).toString())); }
    public static final RegistryObject<Item> MUTANT_EGG = Gallevo.ITEMS.register("lab_aberration_spawn_egg",()->new ForgeSpawnEggItem(MUTANT,0x73516C,0xD8E17E,new Item.Properties()));
    public static final RegistryObject<Item> RAY_EGG = Gallevo.ITEMS.register("amber_ray_spawn_egg",()->new ForgeSpawnEggItem(RAY,0xD49B35,0xC8ED94,new Item.Properties()));
    public static final RegistryObject<Item> WATCHER_EGG = Gallevo.ITEMS.register("glass_watcher_spawn_egg",()->new ForgeSpawnEggItem(WATCHER,0x3A687E,0xF7E6A1,new Item.Properties()));
    /**
     * Has no body; calling it forces class initialization, which runs the static register calls
     * above.
     */
    public static void init(){}
    /**
     * The order is load-bearing: an entry's position is the index used by TASKS, the "world"+i
     * quest keys and the numbered switch cases in scan, claim, trial, work and the tick handlers.
     */
    static final List<String> WORLDS=List.of("gallevo:cronenberg_earth","gallevo:beyond_reach","gallevo:beyond_garden","gallevo:citadel");
    /** Objective text, indexed like WORLDS. */
    static final String[] TASKS={"Сканируй 3 костяных блока, затем /rvfield trial — лабораторная аномалия.","Сканируй 3 янтарита в зонах дрейфа на высоте 130+.","Сканируй 3 резонансных кристалла без бега и фазового фокуса.","Сканируй 3 разных кафедры Цитадели, затем сдай 8 железных слитков: /rvfield claim."};
    /**
     * Gives MUTANT 90 health, 0.23 speed, 7 damage and 0.5 knockback resistance. The other two
     * types get 26 health, 0.27 speed, 4 damage and no resistance. All three use follow range 24.
     */
    @Mod.EventBusSubscriber(modid="gallevo",bus=Mod.EventBusSubscriber.Bus.MOD)
    public static class RegistryEvents{@SubscribeEvent public static void attributes(EntityAttributeCreationEvent e){for(var t:List.of(MUTANT,RAY,WATCHER))e.put(t.get(),Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH,t==MUTANT?90:26).add(Attributes.MOVEMENT_SPEED,t==MUTANT?.23:.27).add(Attributes.ATTACK_DAMAGE,t==MUTANT?7:4).add(Attributes.FOLLOW_RANGE,24).add(Attributes.KNOCKBACK_RESISTANCE,t==MUTANT?.5:0).build());}}
    /**
     * Creates the KEY compound on first access and returns the stored tag, so callers write
     * straight into player data.
     */
    static CompoundTag data(ServerPlayer p){CompoundTag r=p.getPersistentData();if(!r.contains(KEY))r.put(KEY,new CompoundTag());return r.getCompound(KEY);}
    /**
     * Returns -1 when the current dimension is not in WORLDS, which every caller treats as "not a
     * field world".
     */
    static int index(ServerPlayer p){return WORLDS.indexOf(p.level().dimension().location().toString());}
    /**
     * Like data, creates "world"+i lazily, so merely reading status for a world leaves an empty
     * compound behind.
     */
    static CompoundTag quest(ServerPlayer p,int i){CompoundTag r=data(p);String k="world"+i;if(!r.contains(k))r.put(k,new CompoundTag());return r.getCompound(k);}
    /**
     * Gate used by every command and tick path: a live, non-spectator player not reported busy by
     * Expeditions.
     */
    static boolean valid(ServerPlayer p){return p!=null&&p.isAlive()&&!p.isSpectator()&&!Expeditions.busy(p);}
    /**
     * Ids 0 to 5 are accepted by the argument type; a scene plays only if that player's
     * "scene_seen_"+id flag is set in this feature's data.
     */
    @SubscribeEvent public static void sceneCommands(RegisterCommandsEvent e){e.getDispatcher().register(Commands.literal("rvscene").then(Commands.argument("id",IntegerArgumentType.integer(0,5)).executes(c->{ServerPlayer p=c.getSource().getPlayerOrException();int id=IntegerArgumentType.getInteger(c,"id");if(data(p).getBoolean("scene_seen_"+id))WorldSceneNetwork.play(p,id);else Expeditions.message(p,"Сцена ещё не открыта. 0 — Морти; 1 — Предел; 2 — Сад; 3 — Земля; 4–5 — главы.");return 1;})));}
    /**
     * A bare /rvfield shows status; replay plays scene 0 only when the "observer_scene" flag is
     * set and valid passes.
     */
    @SubscribeEvent public static void commands(RegisterCommandsEvent e){e.getDispatcher().register(Commands.literal("rvfield").executes(c->{status(c.getSource().getPlayerOrException());return 1;}).then(Commands.literal("trial").executes(c->{trial(c.getSource().getPlayerOrException());return 1;})).then(Commands.literal("claim").executes(c->{claim(c.getSource().getPlayerOrException());return 1;})).then(Commands.literal("work").executes(c->{work(c.getSource().getPlayerOrException());return 1;})).then(Commands.literal("replay").executes(c->{ServerPlayer p=c.getSource().getPlayerOrException();if(valid(p)&&data(p).getBoolean("observer_scene"))WorldSceneNetwork.play(p,0);return 1;})));}
    /**
     * The scan count is capped at 3 for display. Once "claimed" is set, the task text is replaced
     * by a notice that the reward has been received.
     */
    static void status(ServerPlayer p){int i=index(p);if(i<0){Expeditions.message(p,"Полевые исследования: Разрушенная Земля, Янтарный предел, Стеклянный сад, Цитадель. Полевой сканер + ПКМ по объектам; J-контракт должен быть отложен.");return;}CompoundTag q=quest(p,i);Expeditions.message(p,WorldCatalog.name(WORLDS.get(i))+" • "+Math.min(3,q.getInt("scans"))+"/3 • "+(q.getBoolean("claimed")?"Награда уже получена.":TASKS[i])+" /rvfield claim — награда");}

    /** Returns true when the click is handled as a field scan attempt in a
     *  field world, whether or not a new object gets recorded. */
    static boolean scan(ServerPlayer p){if(!valid(p)||!Expeditions.data(p).getString("active").isEmpty())return false;int i=index(p);if(i<0)return false;if(!p.getMainHandItem().is(ExpeditionRegistry.SCANNER.get())&&!p.getOffhandItem().is(ExpeditionRegistry.SCANNER.get())){status(p);return true;}CompoundTag q=quest(p,i);if(q.getBoolean("claimed")){status(p);return true;}Vec3 eye=p.getEyePosition();BlockHitResult hit=p.level().clip(new ClipContext(eye,eye.add(p.getLookAngle().scale(5)),ClipContext.Block.OUTLINE,ClipContext.Fluid.NONE,p));BlockPos pos=hit.getBlockPos();if(hit.getType()!=HitResult.Type.BLOCK){status(p);return true;}BlockState state=p.level().getBlockState(pos);boolean ok=switch(i){case 0->state.is(Blocks.BONE_BLOCK);case 1->state.is(BeyondWorlds.AMBER.get())&&pos.getY()>=130&&BeyondWorlds.lowGravity(pos);case 2->state.is(BeyondWorlds.CRYSTAL.get())&&!p.isSprinting()&&!BeyondWorlds.stabilized(p);default->state.is(Blocks.LECTERN);};if(!ok){status(p);return true;}long now=p.server.overworld().getGameTime();if(q.getLong("scan_after")>now)return true;q.putLong("scan_after",now+20);long key=pos.asLong();long[]seen=q.getLongArray("seen");for(long v:seen)if(v==key){Expeditions.message(p,"Этот объект уже записан. Найди другой.");return true;}if(seen.length<3){long[]next=Arrays.copyOf(seen,seen.length+1);next[seen.length]=key;q.putLongArray("seen",next);q.putInt("scans",next.length);p.getCooldowns().addCooldown(ExpeditionRegistry.SCANNER.get(),20);p.serverLevel().sendParticles(ParticleTypes.END_ROD,pos.getX()+.5,pos.getY()+1,pos.getZ()+.5,8,.3,.2,.3,.01);}status(p);return true;}

    /**
     * Only the main-hand event is handled, and only with the scanner in that hand. This keeps one
     * click from scanning twice. Cancelling with SUCCESS stops the clicked block's own use, such
     * as a lectern opening, before scan runs.
     */
    @SubscribeEvent public static void fieldClick(PlayerInteractEvent.RightClickBlock e){if(e.getHand()!=InteractionHand.MAIN_HAND||!(e.getEntity() instanceof ServerPlayer p)||!p.getMainHandItem().is(ExpeditionRegistry.SCANNER.get())||!Expeditions.data(p).getString("active").isEmpty()||index(p)<0)return;e.setCanceled(true);e.setCancellationResult(InteractionResult.SUCCESS);scan(p);}
    /**
     * World 0 also needs the trial kill (boss_done). The other worlds complete on three scans
     * alone.
     */
    static boolean complete(CompoundTag q,int i){return q.getInt("scans")>=3&&(i!=0||q.getBoolean("boss_done"));}
    /**
     * A stored boss blocks a new spawn while it is loaded and alive. If it is not found, a new
     * spawn is still refused until 1,200 ticks after boss_spawned, since the old one may sit in an
     * unloaded chunk. Candidates are 8 points 8 blocks away at 45° steps; i=2 gives a=π/2, an
     * offset of about (0, 0, 8). The first collision-free candidate ends the method even if
     * addFreshEntity fails.
     */
    static void trial(ServerPlayer p){if(!valid(p)||index(p)!=0)return;CompoundTag q=quest(p,0);if(q.getInt("scans")<3||q.getBoolean("claimed")||q.getBoolean("boss_done")){status(p);return;}if(p.level().getDifficulty()==Difficulty.PEACEFUL){Expeditions.message(p,"В мирном режиме: сдай 3 образца мутации через /rvfield claim.");return;}if(q.hasUUID("boss")){Entity old=p.serverLevel().getEntity(q.getUUID("boss"));if(old!=null&&old.isAlive()){Expeditions.message(p,"Аномалия уже активна: "+old.blockPosition().toShortString());return;}if(p.server.overworld().getGameTime()-q.getLong("boss_spawned")<1_200){Expeditions.message(p,"Предыдущая аномалия ещё не загружена. Вернись к месту боя или подожди минуту.");return;}}ServerLevel level=p.serverLevel();for(int i=0;i<8;i++){double a=i*Math.PI/4;Vec3 at=p.position().add(Math.cos(a)*8,0,Math.sin(a)*8);Vec3 safe=TravelSystem.nearby(level,at,false,3);if(safe==null)continue;WorldCreature m=MUTANT.get().create(level);m.moveTo(safe);if(level.noCollision(m,m.getBoundingBox())){m.getPersistentData().putUUID("field_owner",p.getUUID());m.getPersistentData().putLong("field_spawned",p.server.overworld().getGameTime());m.setTarget(p);m.setPersistenceRequired();if(level.addFreshEntity(m)){q.putUUID("boss",m.getUUID());q.putLong("boss_spawned",p.server.overworld().getGameTime());Expeditions.message(p,"Аномалия: отступай при зарядке удара. Бой не разрушает блоки.");}return;}}Expeditions.message(p,"Нет свободной площадки для боя. Выйди на открытое место.");}
    /**
     * The wait is rounded up to whole minutes of 1,200 ticks; 1 tick left shows 1, and 1,201 shows
     * 2. Both counts are checked before either item is consumed. The cooldown is set before
     * rewards, and reputation is clamped at 100.
     */
    static void work(ServerPlayer p){if(!valid(p)||index(p)!=3)return;CompoundTag q=quest(p,3);long now=p.server.overworld().getGameTime();if(q.contains("work_after")&&q.getLong("work_after")>now){Expeditions.message(p,"Следующая смена через "+((q.getLong("work_after")-now+1199)/1200)+" мин.");return;}if(Expeditions.count(p,Items.COPPER_INGOT)<4||Expeditions.count(p,Items.REDSTONE)<2){Expeditions.message(p,"Смена снабжения: 4 медных слитка + 2 красной пыли → 2 энергоячейки + 4 изумруда. Повтор раз в игровой день.");return;}Expeditions.consume(p,Items.COPPER_INGOT,4);Expeditions.consume(p,Items.REDSTONE,2);q.putLong("work_after",now+24_000);Expeditions.give(p,ExpeditionRegistry.CELL.get(),2);Expeditions.give(p,Items.EMERALD,4);CompoundTag d=Expeditions.data(p);d.putInt("reputation",Math.min(100,d.getInt("reputation")+1));Expeditions.message(p,"Смена закрыта. +1 репутация Цитадели.");Expeditions.send(p,false);}
    /**
     * On Peaceful in world 0, three samples replace the fight and set boss_done before the
     * completion check. Iron for world 3 is counted before it is consumed, so a failed claim takes
     * nothing. "claimed" is set before rewards are given, and status returns early on it, so each
     * world pays out once.
     */
    static void claim(ServerPlayer p){if(!valid(p))return;int i=index(p);if(i<0)return;CompoundTag q=quest(p,i);if(q.getBoolean("claimed")){status(p);return;}if(i==0&&q.getInt("scans")>=3&&!q.getBoolean("boss_done")&&p.level().getDifficulty()==Difficulty.PEACEFUL){if(Expeditions.count(p,ExpeditionRegistry.SAMPLE.get())<3){Expeditions.message(p,"Нужно 3 образца мутации вместо боя.");return;}Expeditions.consume(p,ExpeditionRegistry.SAMPLE.get(),3);q.putBoolean("boss_done",true);}if(!complete(q,i)){status(p);return;}if(i==3&&Expeditions.count(p,Items.IRON_INGOT)<8){status(p);return;}if(i==3)Expeditions.consume(p,Items.IRON_INGOT,8);q.putBoolean("claimed",true);switch(i){case 0->{Expeditions.give(p,ExpeditionRegistry.STABILIZER.get(),1);Expeditions.give(p,ExpeditionRegistry.SAMPLE.get(),6);}case 1->{Expeditions.give(p,BeyondWorlds.AMBER_SHARD.get(),12);Expeditions.give(p,ExpeditionRegistry.SPRING.get(),1);}case 2->{Expeditions.give(p,BeyondWorlds.FOCUS.get(),1);Expeditions.give(p,BeyondWorlds.RESONANCE.get(),8);}case 3->{Expeditions.give(p,ExpeditionRegistry.CELL.get(),6);CompoundTag d=Expeditions.data(p);d.putInt("reputation",Math.min(100,d.getInt("reputation")+10));}}Expeditions.message(p,"Исследование завершено. Личная награда получена один раз.");Expeditions.send(p,false);}
    /**
     * Credits only a kill by the exact player stored as field_owner, and only if the creature's
     * UUID matches the stored boss. It always writes to the world-0 quest, whatever dimension the
     * player is in.
     */
    @SubscribeEvent public static void died(LivingDeathEvent e){if(!(e.getEntity() instanceof WorldCreature m)||!m.getPersistentData().hasUUID("field_owner")||!(e.getSource().getEntity() instanceof ServerPlayer p)||!p.getUUID().equals(m.getPersistentData().getUUID("field_owner")))return;CompoundTag q=quest(p,0);if(q.hasUUID("boss")&&q.getUUID("boss").equals(m.getUUID())){q.putBoolean("boss_done",true);Expeditions.message(p,"Аномалия изолирована. /rvfield claim — награда.");}}
    /**
     * A copy is stored so the new player entity keeps progress without sharing the tag object with
     * the discarded one.
     */
    @SubscribeEvent public static void clone(PlayerEvent.Clone e){CompoundTag n=e.getOriginal().getPersistentData();if(n.contains(KEY))e.getEntity().getPersistentData().put(KEY,n.getCompound(KEY).copy());}
    /**
     * Checked every 100 ticks for a player who is not riding anything. Worlds 0, 1 and 2 map to
     * scenes 3, 1 and 2, each keyed by "world_scene_"+index.
     */
    @SubscribeEvent public static void discovery(TickEvent.PlayerTickEvent e){if(e.phase==TickEvent.Phase.END&&e.player instanceof ServerPlayer p&&p.tickCount%100==0&&valid(p)&&!p.isPassenger()){int i=index(p);if(i>=0&&i<3)WorldSceneNetwork.once(p,i==0?3:i,"world_scene_"+i);}}
    /**
     * Runs every 200 ticks, outside Creative and Peaceful, in worlds 1 and 2 only, and stops once
     * 3 WorldCreatures are within 64 blocks. The spot is 16 to 27 blocks along +X and −12 to +11
     * along Z. It is skipped if its chunk is unloaded or its surface is more than 24 blocks from
     * the player's height. Rays appear 3 blocks above the surface. Watchers appear on the surface.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e){if(e.phase!=TickEvent.Phase.END||!(e.player instanceof ServerPlayer p)||p.tickCount%200!=0||!valid(p)||p.isCreative()||p.level().getDifficulty()==Difficulty.PEACEFUL)return;int i=index(p);if(i!=1&&i!=2)return;ServerLevel l=p.serverLevel();if(l.getEntitiesOfClass(WorldCreature.class,p.getBoundingBox().inflate(64)).size()>=3)return;int x=p.getBlockX()+16+p.getRandom().nextInt(12),z=p.getBlockZ()-12+p.getRandom().nextInt(24);BlockPos pos=new BlockPos(x,p.getBlockY(),z);if(!l.hasChunkAt(pos))return;int y=l.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,x,z);if(Math.abs(y-p.getY())>24)return;WorldCreature m=(i==1?RAY:WATCHER).get().create(l);m.moveTo(x+.5,y+(i==1?3:0),z+.5,0,0);if(l.noCollision(m)&&!l.containsAnyLiquid(m.getBoundingBox())){m.getPersistentData().putBoolean("field_natural",true);l.addFreshEntity(m);}}
    /**
     * Only static members are used; the private constructor blocks instances.
     */
    private WorldsExpansion(){}
}
