/*
 * Runs a per-player wanted system around a radio item. Its state (heat 0 to 5, an auto flag, and
 * patrol and decay timers in overworld game ticks) lives in a sub-compound of the player's
 * persistent data, read through data() and heat(). action() applies a radio request and replies
 * with a copy of that state. patrol() spawns a ring of ranged Scout mobs tied to the player. hit()
 * raises heat when a player wounds a scout, and tick() lowers heat and starts automatic patrols
 * every 200 player ticks.
 */
package dev.gallevo;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class Federation {
    static final RegistryObject<Item> RADIO = Gallevo.ITEMS.register("federation_radio", Radio::new);
    static final RegistryObject<EntityType<Scout>> SCOUT =
            Gallevo.ENTITIES.register("federation_scout", () -> EntityType.Builder.m_20704_(Scout::new, MobCategory.MONSTER)
                    .m_20699_(0.65F, 1.95F).m_20702_(48).m_20712_(Gallevo.id("federation_scout").toString()));
    /**
     * Scouts get 24 health, 0.27 speed, 24 follow range and 3 attack damage on top of the base mob
     * attributes.
     */
    static void init(IEventBus bus) { bus.addListener((EntityAttributeCreationEvent event) -> event.put(SCOUT.get(),
            Mob.m_21552_().m_22268_(Attributes.f_22276_, 24).m_22268_(Attributes.f_22279_, 0.27)
                    .m_22268_(Attributes.f_22277_, 24).m_22268_(Attributes.f_22281_, 3).m_22265_())); }
    static void creative(CreativeModeTab.Output output) { output.m_246326_(RADIO.get()); }
    /**
     * Creates the rv_federation sub-compound on first use and returns the stored instance, so
     * writes to the result persist with the player.
     */
    static CompoundTag data(ServerPlayer player) { CompoundTag c = player.getPersistentData();
        if (!c.m_128441_("rv_federation")) c.m_128365_("rv_federation", new CompoundTag());
        return c.m_128469_("rv_federation"); }
    /**
     * A missing key reads as 0 and stored values are capped, e.g. 7 reads as 5.
     */
    static int heat(ServerPlayer player) { return Math.max(0, Math.min(5, data(player).m_128451_("heat"))); }
    static boolean holds(ServerPlayer player) { return player.m_21205_().m_150930_(RADIO.get()) || player.m_21206_().m_150930_(RADIO.get()); }
    static class Radio extends Item {
        Radio() { super(new Properties().m_41487_(1)); } @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // Action 0 matches no branch in action(), so using the radio just sends the current
            // state.
            if (player instanceof ServerPlayer sp) Federation.action(sp, 0);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    }
    // 1 calls a patrol, 2 pays the fine, 3 toggles automatic patrols; the current state is always sent back
    static void action(ServerPlayer player, int action) {
        // Requests from dead or spectating players, from players without a radio in either hand,
        // or from busy players are dropped with no reply.
        if (!holds(player) || !player.m_6084_() || player.m_5833_() || Expeditions.busy(player)) return;
        CompoundTag d = data(player);
        if (action == 1) patrol(player, false);
        // The fine is two emeralds per heat level, e.g. heat 3 costs 6. It is refused while a
        // scout within 24 blocks targets the player, and creative players pay nothing. At heat 0
        // the price is 0, so the player is told 0 emeralds are needed.
        if (action == 2) { int price = heat(player) * 2; boolean combatBusy = !player.m_284548_().m_6443_(Scout.class, player.m_20191_().m_82400_(24), s -> s.m_5448_() == player).isEmpty(); if (combatBusy) Expeditions.message(player, "Сначала оторвись от преследования."); else if (price > 0 && (player.m_7500_() || Expeditions.count(player, Items.f_42616_) >= price)) { if (!player.m_7500_()) Expeditions.consume(player, Items.f_42616_, price); d.m_128405_("heat", 0); Expeditions.message(player, "Штраф уплачен. Розыск снят."); } else Expeditions.message(player, "Для урегулирования нужны изумруды: " + price); }
        if (action == 3) d.m_128379_("auto", !d.m_128471_("auto"));
        // The extra fields go onto a copy, so they are never saved. refresh is set only for action
        // 5, and cooldown is the remaining ticks divided by 20, floored at 0, e.g. 1200 ticks left
        // gives 60 seconds.
        CompoundTag tag = d.m_6426_(); tag.m_128379_("refresh", action == 5); tag.m_128405_("heat", heat(player)); tag.m_128405_("cooldown", (int) Math.max(0, (d.m_128454_("patrol_after") - player.f_8924_.m_129783_().m_46467_()) / 20));
        WorkshopNetwork.send(player, "federation", player.m_20183_(), tag);
    }
    static boolean patrol(ServerPlayer player, boolean automatic) {
        if (!UpgradeConfig.FEDERATION.get() || player.m_9236_().m_46791_() == Difficulty.PEACEFUL || player.m_5833_() || Expeditions.busy(player)) { if (!automatic) Expeditions.message(player, "Патрули отключены настройкой или мирной сложностью."); return false; }
        CompoundTag d = data(player); long now = player.f_8924_.m_129783_().m_46467_(); if (d.m_128454_("patrol_after") > now) { if (!automatic) Expeditions.message(player, "Новый патруль можно вызвать позже."); return false; }
        // One patrol per player: if a scout tied to this player's UUID is within 64 blocks, no new
        // patrol spawns and no message is sent.
        if (!player.m_284548_().m_6443_(Scout.class, player.m_20191_().m_82400_(64), s -> player.m_20148_().equals(s.encounter)).isEmpty()) return false;
        // Tries 12 points, one every 30 degrees, on a 22-block ring at the player's height. It
        // keeps loaded points whose spot from TravelSystem.safe lies more than 4 blocks (squared
        // 16) from earlier picks, until 2 + heat/2 are found: heat 0–1 gives 2 scouts, 2–3 gives
        // 3, 4–5 gives 4.
        ArrayList<Vec3> places = new ArrayList<>(); for (int i = 0; i < 12 && places.size() < 2 + heat(player) / 2; i++) { double a=i*Math.PI/6; Vec3 p=player.m_20182_().m_82520_(Math.cos(a)*22,0,Math.sin(a)*22); if (player.m_284548_().m_46805_(BlockPos.m_274446_(p))) { Vec3 safe = TravelSystem.safe(player.m_284548_(), p, false); if (safe != null && places.stream().allMatch(v->v.m_82557_(safe)>16.0)) places.add(safe); } }
        if (places.isEmpty()) { if (!automatic) Expeditions.message(player, "Для патруля нет безопасной площадки рядом."); return false; }
        d.m_128356_("patrol_after", now + 6000);
        for (Vec3 p : places) { Scout s = SCOUT.get().m_20615_(player.m_284548_()); s.encounter=player.m_20148_(); s.expires=now+6000; s.m_7678_(p.f_82479_,p.f_82480_,p.f_82481_,0,0); player.m_284548_().m_7967_(s); }
        Expeditions.message(player, heat(player)>0 ? "Федерация обнаружила сигнал разыскиваемого!" : "Прибыл патруль Федерации. Пока ты не в розыске, он нейтрален.");
        return true;
    }
    /**
     * Scouts are marked persistent, give 5 experience and carry a blaster with drop chance 0. Only
     * the expires check in the tick method removes them.
     */
    public static class Scout extends Monster implements RangedAttackMob { UUID encounter; long expires; Scout(EntityType<? extends Scout> type, Level level) { super(type, level); f_21364_=5; m_21530_(); m_8061_(EquipmentSlot.MAINHAND,new ItemStack(Gallevo.BLASTER.get())); m_21409_(EquipmentSlot.MAINHAND,0); }
        /**
         * Fires every 45 ticks within 18 blocks and fights back against any attacker. On its own
         * it targets only players at heat above 0 who are not in creative or spectator mode, so a
         * patrol stays neutral at heat 0.
         */
        @Override protected void m_8099_() { f_21345_.m_25352_(0,new FloatGoal(this)); f_21345_.m_25352_(2,new RangedAttackGoal(this,1.05,45,18)); f_21345_.m_25352_(5,new WaterAvoidingRandomStrollGoal(this,0.7)); f_21345_.m_25352_(6,new LookAtPlayerGoal(this,Player.class,10)); f_21346_.m_25352_(1,new HurtByTargetGoal(this)); f_21346_.m_25352_(2,new NearestAttackableTargetGoal<>(this,Player.class,10,true,false,e -> e instanceof ServerPlayer p && !p.m_7500_() && !p.m_5833_() && heat(p)>0)); }
        /**
         * Shoots a non-pickable arrow with base damage 2 at the target's eyes. The aim is raised
         * by a tenth of the horizontal distance, e.g. 1 block higher at 10 blocks away.
         */
        @Override public void m_6504_(LivingEntity target, float power) { if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) return; Arrow arrow = new Arrow(m_9236_(), this); arrow.m_36781_(2); arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED; Vec3 v = target.m_146892_().m_82546_(arrow.m_20182_()); arrow.m_6686_(v.f_82479_,v.f_82480_+0.1*Math.sqrt(v.m_165925_()),v.f_82481_,1.5F,4); m_9236_().m_7967_(arrow); m_6674_(InteractionHand.MAIN_HAND); m_9236_().m_5594_(null,m_20183_(),Gallevo.PEW.get(),SoundSource.HOSTILE,0.5F,1.5F); }
        /**
         * On the server, discards the scout once overworld time passes expires. A scout loaded
         * without that tag reads 0 and vanishes on its first tick.
         */
        @Override public void m_8119_() { super.m_8119_(); if (!(m_9236_() instanceof ServerLevel sl) || sl.m_7654_().m_129783_().m_46467_() <= expires) return; m_146870_(); }
        @Override public void m_7380_(CompoundTag tag) { super.m_7380_(tag); if (encounter != null) tag.m_128362_("encounter", encounter); tag.m_128356_("expires", expires); }
        @Override public void m_7378_(CompoundTag tag) { super.m_7378_(tag); encounter = tag.m_128403_("encounter") ? tag.m_128342_("encounter") : null; expires = tag.m_128454_("expires"); }
    }
    /**
     * Heat rises by one, capped at 5, at most once per 40 ticks, and each counted hit pushes decay
     * 6000 ticks ahead. Every scout within 24 blocks, from any patrol, then targets the attacker.
     */
    @SubscribeEvent public static void hit(LivingHurtEvent event) { if (!(event.getEntity() instanceof Scout)||!(event.getSource().m_7639_()instanceof ServerPlayer p))return; CompoundTag d=data(p); long now=p.f_8924_.m_129783_().m_46467_(); if(d.m_128454_("heat_after")<=now){d.m_128405_("heat",Math.min(5,heat(p)+1));d.m_128356_("heat_after",now+40);d.m_128356_("decay",now+6000);} for(Scout s:p.m_284548_().m_45976_(Scout.class,p.m_20191_().m_82400_(24)))s.m_6710_(p); }
    /**
     * Every 200 player ticks, heat drops by one once decay has passed and no scout within 32
     * blocks targets the player, then waits another 6000 ticks. Automatic patrols run for
     * non-creative players once the cooldown ends.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) { if (event.phase!=TickEvent.Phase.END||!(event.player instanceof ServerPlayer p)||p.f_19797_%200!=0)return; CompoundTag d=data(p); long now=p.f_8924_.m_129783_().m_46467_(); if(heat(p)>0&&now>d.m_128454_("decay")&&p.m_284548_().m_6443_(Scout.class,p.m_20191_().m_82400_(32),s->s.m_5448_()==p).isEmpty()){d.m_128405_("heat",heat(p)-1);d.m_128356_("decay",now+6000);} if(d.m_128471_("auto")&&!p.m_7500_()&&now>=d.m_128454_("patrol_after"))patrol(p,true); }
}
