/*
 * Tracks per-player exploration and piloting statistics and turns them, along with other features'
 * saved state, into a multi-page journal. A once-per-second tick sample writes visit times for
 * catalogued dimensions, pilot seconds and an approximate flight distance into a compound stored
 * under KEY in the player's persistent data. The clone handler carries that compound over to the
 * replacement player entity, minus the per-session markers. The rvops command calls open, which
 * allows one send per 20 ticks and ships the tag built by snapshot.
 */
package dev.gallevo;

import java.util.Comparator;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class OperationsJournal {
  /**
   * Persistent-data key for the journal compound; stats saved under any other key are not read.
   */
  static final String KEY = "rv_operations_v20";
  /**
   * Cap for the seconds counters, so repeated increments never grow without limit.
   */
  static final long MAX_SECONDS = 1_000_000_000L;

  /**
   * Creates and stores an empty compound when the key is absent or holds another tag type, so the
   * returned tag is the stored one and writes to it persist.
   */
  static CompoundTag data(ServerPlayer p) {
    if (!p.getPersistentData().m_128425_(KEY, 10))
      p.getPersistentData().m_128365_(KEY,new CompoundTag());
    return p.getPersistentData().m_128469_(KEY);
  }

  /**
   * Clamps into [0, MAX_SECONDS]; a stored -5 reads as 0 and 2,000,000,000 reads as 1,000,000,000.
   */
  static long boundedSeconds(long value) {
    return Math.max(0L,Math.min(MAX_SECONDS,value));
  }

  /**
   * True only if all three coordinates are finite, so NaN or infinite positions are never stored
   * or measured.
   */
  static boolean finite(Vec3 p) {
    return Double.isFinite(p.f_82479_)&&Double.isFinite(p.f_82480_)&&Double.isFinite(p.f_82481_);
  }

  static void sample(ServerPlayer p) {
    // Returns early unless the player passes both state checks and stands at a finite position.
    if (!p.m_6084_()||p.m_5833_()||!finite(p.m_20182_())) return;
    var n=data(p);
    // Time comes through the server rather than the player's current level, so every stored tick
    // shares one clock across dimension changes.
    long now=p.f_8924_.m_129783_().m_46467_();
    // A second call in the same tick returns here, so nothing is counted twice.
    if (n.m_128425_("sampled",4)&&n.m_128454_("sampled")==now) return;
    n.m_128356_("sampled", now);
    String dimension=p.m_9236_().m_46472_().m_135782_().toString();
    // Dimensions missing from the catalog get no visit entry.
    if (WorldCatalog.DATA.containsKey(dimension)) {
      var visits=n.m_128469_("visits"); var visit=visits.m_128469_(dimension);
      if (!visit.m_128425_("first",4)) visit.m_128356_("first", now);
      // Corrupt values are clamped before the increment; 999,999,999 becomes 1,000,000,000, which
      // then stays at the cap, and -7 becomes 1.
      visit.m_128356_("seconds",Math.min(MAX_SECONDS,boundedSeconds(visit.m_128454_("seconds"))+1L));
      visit.m_128356_("last", now); visits.m_128365_(dimension,visit); n.m_128365_("visits",visits);
    }
    // Counts only when riding a Saucer whose controlling passenger is this player.
    if (p.m_20202_() instanceof Saucer ship&&ship.m_6688_()==p) {
      n.m_128356_("pilot_seconds",Math.min(MAX_SECONDS,boundedSeconds(n.m_128454_("pilot_seconds"))+1L));
      // distance only counts between consecutive samples in the same ship and dimension
      if (n.m_128461_("last_dimension").equals(dimension)&&n.m_128403_("last_ship")&&
        n.m_128342_("last_ship").equals(ship.m_20148_())&&n.m_128454_("last_tick")==now-20L) {
        // Reached only if the last pilot sample was exactly 20 ticks earlier, so one missed sample
        // drops that leg; previous is the position saved by that sample.
        Vec3 previous=new Vec3(n.m_128459_("x"),n.m_128459_("y"),n.m_128459_("z"));
        double distance=previous.m_82554_(p.m_20182_());
        double total=n.m_128459_("flight_distance");
        // A corrupt running total restarts from zero instead of poisoning later sums.
        if (!Double.isFinite(total)||total<0) total=0;
        // Legs over 128 blocks are ignored, so a 200-block jump between samples adds nothing; the
        // sum is capped at one billion.
        if (finite(previous)&&Double.isFinite(distance)&&distance<=128)
          n.m_128347_("flight_distance",Math.min(1_000_000_000D,total+distance));
      }
      // Rewritten on every piloting sample so the next one measures from here; when not piloting,
      // the else branch drops last_ship, which forces the chain to restart.
      n.m_128362_("last_ship",ship.m_20148_()); n.m_128359_("last_dimension",dimension); n.m_128356_("last_tick",now);
      n.m_128347_("x",p.m_20185_()); n.m_128347_("y",p.m_20186_()); n.m_128347_("z",p.m_20189_());
    } else n.m_128473_("last_ship");
  }

  /**
   * Only the END phase and server-side players pass, so client copies never write stats.
   */
  @SubscribeEvent
  public static void tick(TickEvent.PlayerTickEvent e) {
    // sample once per second
    if (e.phase==TickEvent.Phase.END&&e.player instanceof ServerPlayer p&&p.f_19797_%20==0) sample(p);
  }

  /**
   * Deep-copies the journal to the new entity; last_ship is dropped so distance restarts, and
   * sampled so the new entity can sample in the same tick.
   */
  @SubscribeEvent
  public static void clone(PlayerEvent.Clone e) {
    var old=e.getOriginal().getPersistentData();
    if (old.m_128425_(KEY,10)) {
      var copy=old.m_128469_(KEY).m_6426_(); copy.m_128473_("last_ship"); copy.m_128473_("sampled");
      e.getEntity().getPersistentData().m_128365_(KEY,copy);
    }
  }

  @SubscribeEvent
  public static void commands(RegisterCommandsEvent e) {
    // Takes no arguments; the command result is 1 when the journal was sent and 0 when refused.
    e.getDispatcher().register(Commands.m_82127_("rvops").executes(c->open(c.getSource().m_81375_())?1:0));
  }

  static boolean open(ServerPlayer p) {
    if (!p.m_6084_()||p.m_5833_()||Expeditions.busy(p)) return false;
    long now=p.f_8924_.m_129783_().m_46467_(); var n=data(p);
    // Throttle: opening at tick 1000 sets open_after to 1020, so a call at 1010 is refused and one
    // at 1020 goes through.
    if (n.m_128454_("open_after")>now) return false;
    n.m_128356_("open_after",now+20); AdditionNetwork.send(p,"guide",BlockPos.f_121853_,snapshot(p));
    return true;
  }

  /**
   * Formats "name: amount/24" and appends a capsule-needed note when the amount is zero.
   */
  static String gun(ItemStack stack,String name) {
    return name+": "+PortalFuel.amount(stack)+"/24"+(PortalFuel.amount(stack)==0?" — нужна капсула":"");
  }

  /**
   * Prefers the ship being ridden; otherwise the closest owned Saucer among loaded entities in a
   * box inflated by 24 blocks, or null.
   */
  static Saucer nearbyShip(ServerPlayer p) {
    if (p.m_20202_() instanceof Saucer ship) return ship;
    return p.m_284548_().m_6443_(Saucer.class,p.m_20191_().m_82400_(24.0),
      s->p.m_20148_().equals(s.owner)).stream().min(Comparator.comparingDouble(p::m_20280_)).orElse(null);
  }

  /**
   * Pages are added in a fixed order; the world and expedition sections read other features'
   * persistent-data keys directly, so renaming those keys elsewhere empties these pages.
   */
  static CompoundTag snapshot(ServerPlayer p) {
    CompoundTag result=new CompoundTag(); ListTag pages=new ListTag(); var n=data(p);
    StringBuilder check=new StringBuilder("Личный журнал /rvops. Данные обновляются при открытии.\n\n");
    check.append("Мир: ").append(WorldCatalog.name(p.m_9236_().m_46472_().m_135782_().toString()));
    check.append("\nПозиция: ").append(p.m_20183_().m_123344_()).append("\n");
    boolean hasGun=false;
    for (ItemStack stack : p.m_150109_().f_35974_) if (stack.m_150930_(Gallevo.PORTAL_GUN.get())||stack.m_150930_(BeyondGun.GUN.get())) {
      check.append(gun(stack,stack.m_150930_(BeyondGun.GUN.get())?"Золотая пушка":"Пушка Рика")).append('\n'); hasGun=true;
    }
    // Every match in this second list is labelled as the second-hand gun, whichever gun type it
    // is.
    for (ItemStack stack : p.m_150109_().f_35976_) if (stack.m_150930_(Gallevo.PORTAL_GUN.get())||stack.m_150930_(BeyondGun.GUN.get())) {
      check.append(gun(stack,"Пушка во второй руке")).append('\n'); hasGun=true;
    }
    if (!hasGun) check.append("Портальная пушка не найдена в инвентаре.\n");
    check.append("Зелёные капсулы: ").append(Expeditions.count(p,PortalFuel.CAPSULE.get()));
    check.append("\nЗолотые капсулы: ").append(Expeditions.count(p,BeyondGun.FLUID.get()));
    check.append("\n\nПеред вылетом: заряд, адрес возврата B, остановка перед выходом из тарелки. Журнал не гарантирует безопасность площадки.");
    FrontierGuide.page(pages,"Подготовка к экспедиции",check.toString());

    StringBuilder worlds=new StringBuilder("Наблюдения ведутся с версии 0.20, старые посещения не угадываются. Время приблизительное: один серверный отсчёт в секунду.\n\n");
    // Sorting fixes the line order; only ids with a stored compound are printed.
    var visits=n.m_128469_("visits"); WorldCatalog.DATA.keySet().stream().sorted().forEach(id->{
      if (visits.m_128425_(id,10)) worlds.append(WorldCatalog.name(id)).append(": ").append(boundedSeconds(visits.m_128469_(id).m_128454_("seconds"))).append(" с\n");
    });
    if (visits.m_128456_()) worlds.append("Пока нет записанных наблюдений.\n");
    FrontierGuide.page(pages,"Дневник исследователя",worlds.toString());

    StringBuilder field=new StringBuilder();
    for (int i=0;i<WorldsExpansion.WORLDS.size();i++) {
      // TASKS is indexed in step with WORLDS; scans are clamped to 0–3 and a claimed world shows
      // as completed.
      var q=p.getPersistentData().m_128469_("rv_worlds_v17").m_128469_("world"+i);
      field.append(WorldCatalog.name(WorldsExpansion.WORLDS.get(i))).append(": ")
        .append(q.m_128471_("claimed")?"завершено":Math.max(0,Math.min(3,q.m_128451_("scans")))+"/3").append('\n')
        .append(WorldsExpansion.TASKS[i]).append("\n\n");
    }
    FrontierGuide.page(pages,"Полевые цели",field.toString());

    var expedition=p.getPersistentData().m_128469_("rv_expeditions_v1");
    // An unknown or empty active id yields null, shown as no active case.
    String active=expedition.m_128461_("active"); var mission=ExpeditionCatalog.get(active);
    StringBuilder outcomes=new StringBuilder("Активное дело: ").append(mission==null?"нет":mission.title()).append("\n\nПодтверждённые исходы:\n");
    int completed=0;
    for (var def:ExpeditionCatalog.ALL) {
      // Only claimed missions are listed; choice "a" or "b" selects the ending, and anything else
      // prints the not-recorded text.
      var q=expedition.m_128469_(def.id()); if (!q.m_128471_("claimed")) continue;
      String choice=q.m_128461_("choice");
      outcomes.append(def.title()).append("\n").append(choice.equals("a")?def.endingA():choice.equals("b")?def.endingB():"Исход не записан.").append("\n\n");
      completed++;
    }
    if (completed==0) outcomes.append("Ещё нет завершённых дел. Незавершённые развилки не раскрываются.\n");
    outcomes.append("Новые задания и награды здесь не выдаются. J — действия по контракту.");
    FrontierGuide.page(pages,"Решения и последствия",outcomes.toString());

    // Reputation is clamped to [-100, 100]; the reaction line appears only when a battery compound
    // is stored.
    FrontierGuide.page(pages,"Цитадель: снабжение",
      "Репутация: "+Math.max(-100,Math.min(100,expedition.m_128451_("reputation")))+"\nСейчас: "+
      CitadelLife.activity(CitadelLife.phase(p.f_8924_.m_129783_().m_46468_()))+
      "\n\n/rvfield work — существующая смена снабжения: 4 меди и 2 редстоуна; 2 ячейки, 4 изумруда и репутация. Раз в игровой день в Цитадели.\n"+
      (expedition.m_128425_("battery",10)?CitadelLife.reaction(p):"")+
      "\n\nЭтот экран не строит город и не создаёт жителей.");

    // Remaining time is (expires - now) / 20 floored at zero; expiring 1200 ticks ahead shows 60
    // s.
    Meeseeks helper=WorkshopOrders.current(p);
    FrontierGuide.page(pages,"Мисикс: очередь и доставка",helper==null?
      "Активного помощника в этом измерении не найдено. Чанки для поиска не загружаются. Вызов — только из оплаченного бокса.\n\n"+
      "/misiks очередь <поручение> — до четырёх задач: урожай, вещи, руда, дерево, саженцы, факелы.\n"+
      "/misiks очередь — список; очередь очистить — только очередь.\n"+
      "/misiks отмена — завершить помощника.":
      helper.taskText()+"\n"+helper.stage()+"\nДоставка: "+
      HelperDelivery.label(helper.delivery)+"\nОсталось: "+Math.max(0L,(helper.expires-p.f_8924_.m_129783_().m_46467_())/20)+" с\n\n"+helper.queue.describe()+
      "\n\nНовое прямое поручение очищает очередь. Продолжение только после сдачи добычи. Срок не продлевается. Для очереди оставайся не дальше 32 блоков от точки её добавления.");

    // Non-finite distance shows as 0; otherwise clamped to [0, 1e9] and truncated to whole blocks.
    Saucer ship=nearbyShip(p); double distance=n.m_128459_("flight_distance");
    String telemetry="Время пилотом: "+boundedSeconds(n.m_128454_("pilot_seconds"))+" с\nПройдено по выборкам: "+
      (long)(Double.isFinite(distance)?Math.max(0D,Math.min(1_000_000_000D,distance)):0D)+" блоков (не точный одометр).\n";
    FrontierGuide.page(pages,"Транспорт: диагностика",telemetry+(ship==null?
      "\nСвоей загруженной тарелки в радиусе 24 блоков нет. Поиск не вызывает корабль и не грузит чанки.":
      "\nКорпус: "+(int)ship.health()+"%\nЭнергия: "+ship.energy()+"/"+ship.capacity()+
      "\nКупол: "+(ship.canopyOpen()?"открыт":"закрыт")+"\nЗанято мест: "+ship.m_20197_().size()+"/5"+
      "\nМодули: броня "+((ship.modules()&1)!=0)+", батарея "+((ship.modules()&2)!=0)+", экономия "+((ship.modules()&4)!=0)+"\n\nРемонт корпуса: Shift + ПКМ железным слитком по своей тарелке. Обслуживание и модули — существующий интерфейс корабля."));

    StringBuilder companions=new StringBuilder("Загруженные личные напарники в радиусе 32 блоков:\n");
    // Only loaded companions owned by this player within 32 blocks; the text lists at most four.
    var nearby=p.m_284548_().m_6443_(MortyCompanion.class,p.m_20191_().m_82400_(32.0),c->p.m_20148_().equals(c.owner));
    nearby.stream().limit(4).forEach(c->companions.append(c.isRick()?"Рик":"Морти").append(": ").append(c.mode()).append("; здоровье ").append((int)c.m_21223_()).append('/').append((int)c.m_21233_()).append('\n'));
    // Checks the full result list, so the not-found note appears only when none matched at all.
    if (nearby.isEmpty()) companions.append("Не найдены рядом. Это не доказывает, что они потеряны.\n");
    companions.append("\nНапарники Рик/Морти — прежняя одиночная система. Журнал не меняет роли, доверие и сюжет, не телепортирует NPC.");
    FrontierGuide.page(pages,"Напарники",companions.toString());

    // The client tells this guide apart by the guide_kind tag, which sits beside the pages list.
    result.m_128359_("guide_kind","operations"); result.m_128365_("pages",pages); return result;
  }

  private OperationsJournal() {}
}
