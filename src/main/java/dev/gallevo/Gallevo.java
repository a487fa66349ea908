/*
 * Registers the mod's items, entity types, sounds, creative tab, network messages and event
 * listeners, and holds the weapon items, the energy bolt, the alien mobs, role syncing and the
 * test-lab builder. Using the blaster on the server spawns an EnergyBolt and broadcasts an
 * AnimationPacket, which each client feeds into markShot; the portal gun marks its shots only on
 * the client. A player's role lives in their persistent data and reaches clients as RolePacket
 * entries in CLIENT_ROLES at login, on respawn, when tracking starts and when the role changes.
 * Client PortalControlPackets pass PortalControlGuard before closing portals, opening settings or
 * storing the lifetime that portalSeconds later reads back. The deferred registers are static, but
 * nothing registers until the constructor hands them to the mod bus.
 */
package dev.gallevo;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The annotation value must match the mod id used for every registry and resource location below,
 * so ID is the single place it is defined.
 */
@Mod(Gallevo.ID)
public class Gallevo {

    public static final String ID = "gallevo";

    /**
     * Builds a resource location in the mod's namespace; sound, entity and channel ids all go
     * through here so they share one namespace.
     */
    public static ResourceLocation id(String path) { return new ResourceLocation(ID, path); }

    /**
     * These registers only collect suppliers; the objects are created when the constructor
     * registers them on the mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, ID);
    public static final DeferredRegister<net.minecraft.sounds.SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, ID);

    /**
     * Each sound event is built from an id with the same path as its registry name, so the sound
     * definitions must use those same four names.
     */
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> PEW =
            SOUNDS.register("pew", () -> net.minecraft.sounds.SoundEvent.m_262824_(id("pew")));
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> OPEN =
            SOUNDS.register("portal_open", () -> net.minecraft.sounds.SoundEvent.m_262824_(id("portal_open")));
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> SUCTION =
            SOUNDS.register("portal_suction", () -> net.minecraft.sounds.SoundEvent.m_262824_(id("portal_suction")));
    public static final RegistryObject<net.minecraft.sounds.SoundEvent> TRAVEL =
            SOUNDS.register("portal_travel", () -> net.minecraft.sounds.SoundEvent.m_262824_(id("portal_travel")));

    /**
     * The blaster and the morty_pistol are separate registry entries backed by the same Blaster
     * class, so they fire identically.
     */
    public static final RegistryObject<Item> BLASTER =
        ITEMS.register("laser_blaster", () -> new Blaster(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> MORTY_PISTOL =
        ITEMS.register("morty_pistol", () -> new Blaster(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> PORTAL_GUN =
        ITEMS.register("portal_gun", () -> new AnimatedPortalGun(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SAUCER_REMOTE =
        ITEMS.register("saucer_remote", () -> new SaucerRemote(new Item.Properties().m_41487_(1)));

    /**
     * Every type here is built from its constructor reference, a category and two size values, and
     * takes its string name from the same id as its registry entry.
     */
    public static final RegistryObject<EntityType<Saucer>> SAUCER =
        ENTITIES.register("saucer", () -> EntityType.Builder.m_20704_(Saucer::new, MobCategory.MISC)
            .m_20699_(7.7f, 4.3f).m_20702_(128).m_20717_(1).m_20712_(id("saucer").toString()));
    public static final RegistryObject<EntityType<RickCompanion>> RICK_NPC =
        ENTITIES.register("rick_companion", () -> EntityType.Builder.m_20704_(RickCompanion::new, MobCategory.CREATURE)
            .m_20699_(0.6f, 1.9f).m_20702_(64).m_20712_(id("rick_companion").toString()));
    public static final RegistryObject<EntityType<MortyCompanion>> MORTY_NPC =
        ENTITIES.register("morty_companion", () -> EntityType.Builder.m_20704_(MortyCompanion::new, MobCategory.CREATURE)
            .m_20699_(0.6f, 1.65f).m_20702_(64).m_20712_(id("morty_companion").toString()));
    public static final RegistryObject<EntityType<EnergyBolt>> BOLT =
        ENTITIES.register("energy_bolt", () -> EntityType.Builder.m_20704_(EnergyBolt::new, MobCategory.MISC)
            .m_20699_(0.18f, 0.18f).m_20702_(64).m_20717_(1).m_20712_(id("energy_bolt").toString()));
    public static final RegistryObject<EntityType<Portal>> PORTAL =
        ENTITIES.register("portal", () -> EntityType.Builder.m_20704_(Portal::new, MobCategory.MISC)
            .m_20699_(2.2f, 3.0f).m_20702_(64).m_20717_(1).m_20712_(id("portal").toString()));

    /**
     * The boss type is registered under the name "guardian", which is also the word the spawn
     * command accepts for it.
     */
    public static final RegistryObject<EntityType<Alien>> HUNTER = alien("hunter", 0.8f, 1.8f);
    public static final RegistryObject<EntityType<Alien>> PARASITE = alien("parasite", 0.55f, 0.8f);
    public static final RegistryObject<EntityType<Alien>> DRONE = alien("drone", 0.8f, 1.2f);
    public static final RegistryObject<EntityType<Alien>> BOSS = alien("guardian", 1.4f, 2.8f);

    /**
     * Shared by the four alien types: they all use Alien::new and the monster category, and differ
     * only in name and the two size values.
     */
    static RegistryObject<EntityType<Alien>> alien(String n, float w, float h) {
        return ENTITIES.register(n, () -> EntityType.Builder.m_20704_(Alien::new, MobCategory.MONSTER)
            .m_20699_(w, h).m_20702_(32).m_20712_(id(n).toString()));
    }

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, ID);
    /**
     * The tab uses the portal gun as its icon, and its entries appear in the order they are added
     * below.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("equipment", () ->
        CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.gallevo"))
            .m_257737_(() -> new ItemStack(PORTAL_GUN.get()))
            .m_257501_((p, o) -> {
                // Entries owned by other subsystems are added through their own creative methods,
                // so a new item there appears here without editing this list.
                o.m_246326_(PORTAL_GUN.get());
                o.m_246326_(BeyondGun.GUN.get());
                for (var item : java.util.List.of(BeyondWorlds.AMBER_ITEM, BeyondWorlds.CRYSTAL_ITEM,
                        BeyondWorlds.FROND_ITEM, BeyondWorlds.AMBER_SHARD, BeyondWorlds.RESONANCE,
                        BeyondWorlds.FOCUS)) o.m_246326_(item.get());
                o.m_246326_(BeyondGun.FLUID.get());
                o.m_246326_(BeyondGun.SUBETHER_ITEM.get());
                o.m_246326_(BeyondGun.PRIME_ITEM.get());
                o.m_246326_(BLASTER.get());
                o.m_246326_(MORTY_PISTOL.get());
                o.m_246326_(SAUCER_REMOTE.get());
                o.m_246326_(KitRegistry.BOOTS.get());
                o.m_246326_(KitRegistry.BELT.get());
                ExpeditionRegistry.creative(o);
                o.m_246326_(WorldsExpansion.MUTANT_EGG.get());
                o.m_246326_(WorldsExpansion.RAY_EGG.get());
                o.m_246326_(WorldsExpansion.WATCHER_EGG.get());
                o.m_246326_(Laboratory.ITEM.get());
                Workshop.creative(o);
                HabitatRegistry.creative(o);
                CronenbergRegistry.creative(o);
                Phoenix.creative(o);
                Federation.creative(o);
                o.m_246326_(BodyRegistry.INJECTOR.get());
                o.m_246326_(PickleSystem.DEVICE.get());
            }).m_257652_());

    /**
     * Client and server must report the same protocol string to connect, so any change to the
     * message set below means changing all three occurrences together.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            id("main"), () -> "27", "27"::equals, "27"::equals);
    /**
     * Client-side map from player UUID to role name, filled only by RolePacket handling.
     */
    public static final java.util.Map<java.util.UUID, String> CLIENT_ROLES = new java.util.HashMap<>();
    /**
     * These two maps hold System.nanoTime stamps per player, one for blaster shots and one for
     * portal gun shots; only markShot writes them.
     */
    public static final Map<UUID, Long> SHOT_TIMES = new HashMap<>();
    public static final Map<UUID, Long> PORTAL_TIMES = new HashMap<>();
    /**
     * Lifetime bounds in seconds, used both when clamping stored values in portalSeconds and when
     * checking requests in PortalControlPacket.
     */
    public static final int MIN_PORTAL_SECONDS = 5;
    public static final int MAX_PORTAL_SECONDS = 300;
    public static final int DEFAULT_PORTAL_SECONDS = 30;

    /**
     * Fires on both sides: the server spawns the bolt, plays the sound and tells every client,
     * while the using client records the shot locally.
     */
    public static class Blaster extends FancyWeapon {
        Blaster(Item.Properties p) { super(p); }
        @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            // The branch that casts to ServerLevel is the server branch; the client takes the else
            // path at the end of this block.
            if (!level.f_46443_) {
            ServerLevel s = (ServerLevel) level;
            Vec3 eye = player.m_146892_(), look = player.m_20154_();
            // The start point sits 0.8 ahead of the eye, 0.16 to the side along a vector made from
            // the look direction and the up axis, and 0.13 down, so the bolt leaves from the gun
            // rather than from the eye.
            Vec3 right = look.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            Vec3 start = eye.m_82549_(look.m_82490_(0.8)).m_82549_(right.m_82490_(0.16)).m_82520_(0, -0.13, 0);
            EnergyBolt bolt = BOLT.get().m_20615_(s);
            bolt.m_5602_(player);
            bolt.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
            // The velocity points from that offset start toward the spot 64 units down the eye's
            // line of sight and is rescaled to 2.3, so the bolt converges on the crosshair despite
            // starting off-centre.
            bolt.m_20256_(eye.m_82549_(look.m_82490_(64)).m_82546_(start).m_82541_().m_82490_(2.3));
            s.m_7967_(bolt);
            // Pitch is 0.94 plus a random fraction times 0.12, which keeps each shot between 0.94
            // and 1.06.
            level.m_5594_(null, player.m_20183_(), PEW.get(), SoundSource.PLAYERS, 0.7f,
                0.94f + player.m_217043_().m_188501_() * 0.12f);
            // This packet also reaches the shooter, whose client has already marked the shot;
            // markShot ignores the repeat if it arrives within 120 ms.
            CHANNEL.send(PacketDistributor.ALL.noArg(),
                new AnimationPacket(player.m_20148_(), 0));
            } else markShot(player.m_20148_(), 0);
            // The cooldown line and the return run on both sides, so the client and the server
            // each apply the same 7.
            player.m_36335_().m_41524_(this, 7);
            return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
        }
    }

    /**
     * A short-lived projectile that moves itself each tick and checks for hits only on the server.
     */
    public static class EnergyBolt extends Projectile {
        public EnergyBolt(EntityType<? extends EnergyBolt> t, Level l) { super(t, l); m_20242_(true); }
        @Override protected void m_8097_() {}
        @Override protected void m_7378_(CompoundTag n) { super.m_7378_(n); }
        @Override protected void m_7380_(CompoundTag n) { super.m_7380_(n); }
        @Override public Packet<ClientGamePacketListener> m_5654_() {
            return NetworkHooks.getEntitySpawningPacket(this);
        }
        /**
         * The age check comes first, so a bolt past 30 ticks is removed before it tests for hits
         * or moves.
         */
        @Override public void m_8119_() {
            super.m_8119_();
            if (f_19797_ > 30) { m_146870_(); return; }
            Vec3 motion = m_20184_();
            if (!m_9236_().f_46443_) {
                // Hit detection runs only on the server; on a hit the method returns before
                // moving, so the bolt stops where it struck.
                HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
                if (hit.m_6662_() != HitResult.Type.MISS) { m_6532_(hit); return; }
            }
            // Position is advanced by the motion vector by hand, so the client moves the bolt
            // along the same path the server tests.
            m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        }
        /**
         * Bolts fired by a MortyCompanion can only hit Monster entities, so a companion's shots
         * pass through players and other creatures.
         */
        @Override protected boolean m_5603_(Entity entity) {
            return super.m_5603_(entity) && (!(m_19749_() instanceof MortyCompanion) || entity instanceof Monster);
        }

        @Override protected void m_5790_(EntityHitResult h) {
            super.m_5790_(h);
            // A counter on living targets is cleared before the 12 damage is applied, with the
            // bolt and its owner given as the damage source.
            if (h.m_82443_() instanceof LivingEntity e) e.f_19802_ = 0;
            h.m_82443_().m_6469_(m_9236_().m_269111_().m_269390_(this, m_19749_()), 12);
        }
        @Override protected void m_6532_(HitResult h) {
            super.m_6532_(h);
            if (m_9236_() instanceof ServerLevel s) {
                Vec3 v = h.m_82450_();
                // Five particles are spawned at the hit location, then the bolt is removed; both
                // happen only on a server level.
                s.m_8767_(ParticleTypes.f_123810_, v.f_82479_, v.f_82480_, v.f_82481_, 5, 0.06, 0.06, 0.06, 0.06);
                m_146870_();
            }
        }
    }

    /**
     * Base for the blaster and portal gun items; it swaps in GunRenderer as their custom item
     * renderer, and isWeapon treats every subclass as a weapon.
     */
    public static class FancyWeapon extends Item {
        FancyWeapon(Item.Properties p) { super(p); }
        @Override public void initializeClient(Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    return GunRenderer.get();
                }
            });
        }
    }

    /**
     * Portal gun that holds fuel in its stack: sneak-use reloads from a capsule, while a normal
     * use fires in the mode stored in the player's selected tag.
     */
    public static class PortalGun extends FancyWeapon {
        PortalGun(Item.Properties p) { super(p); }
        /**
         * The 36 returned here applies when the item is held in use, which this class starts only
         * after a successful reload; when that use finishes, the server passes the stack to
         * PortalFuel.finish.
         */
        @Override public int m_8105_(ItemStack s) { return 36; }
        @Override public UseAnim m_6164_(ItemStack s) { return UseAnim.NONE; }
        @Override public ItemStack m_5922_(ItemStack s, Level l, LivingEntity e) {
            if (!l.f_46443_ && e instanceof Player p) PortalFuel.finish(p, s);
            return s;
        }
        @Override public boolean m_142522_(ItemStack s) { return true; }
        /**
         * The bar width is 13 times the stored amount over 24, rounded; for example, 12 gives 6.5,
         * which rounds to 7, and 24 gives 13.
         */
        @Override public int m_142158_(ItemStack s) { return Math.round(13f * PortalFuel.amount(s) / 24f); }
        @Override public int m_142159_(ItemStack s) { return 0x9AEE34; }

        @Override public void m_7373_(ItemStack s, Level l, List<Component> tips,
                                      net.minecraft.world.item.TooltipFlag f) {
            // The tooltip shows the current fuel against PortalFuel.CAPACITY, then the sneak-use
            // reload hint and the P and C key hints.
            tips.add(Component.m_237113_("Жидкость: " + PortalFuel.amount(s) + " / " + PortalFuel.CAPACITY));
            tips.add(Component.m_237113_("Shift + ПКМ — заменить капсулу; P — настройки"));
            tips.add(Component.m_237113_("C — закрыть порталы и сбросить пару А/Б"));
        }

        @Override public InteractionResultHolder<ItemStack> m_7203_(Level l, Player p, InteractionHand hand) {
            // The sneak branch returns on both paths, so a sneaking player never fires; a failed
            // reload only sends a message on the server.
            if (p.m_6144_()) {
                if (PortalFuel.reload(p, p.m_21120_(hand))) {
                    p.m_6672_(hand);
                    if (!l.f_46443_)
                        l.m_5594_(null, p.m_20183_(), SoundEvents.f_12312_, SoundSource.PLAYERS, 0.5f, 1.3f);
                    return InteractionResultHolder.m_19096_(p.m_21120_(hand));
                }
                if (p instanceof ServerPlayer sp) Expeditions.message(sp,
                        "Нужна капсула жидкости или резервуар уже полон.");
                return InteractionResultHolder.m_19100_(p.m_21120_(hand));
            }
            if (!l.f_46443_ && p instanceof ServerPlayer sp) {
                // The fired stack is stored in PortalFuel.FIRING for the duration of the shot, so
                // the code that opens portals can work on it; the finally clears it even if
                // opening throws.
                PortalFuel.FIRING.set(p.m_21120_(hand));
                try {
                    // The "pair" mode goes to PairPortals.shoot, and any other mode, including the
                    // "surface" mode that the world command sets, opens travel through
                    // TravelSystem.
                    if (BeyondGun.selected(sp).m_128461_("rv_mode").equals("pair")) PairPortals.shoot(sp);
                    else TravelSystem.open(sp);
                } finally { PortalFuel.FIRING.remove(); }
            }
            // On the client the shot is marked and the preview starts only when the second check
            // on p passes or the gun still has fuel, so an empty gun shows nothing.
            if (l.f_46443_ && (p.m_7500_() || PortalFuel.amount(p.m_21120_(hand)) > 0)) {
                markShot(p.m_20148_(), 1);
                // DistExecutor keeps PortalPreview from being loaded on a dedicated server.
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PortalPreview.begin(p, p.m_21120_(hand)));
            }
            p.m_36335_().m_41524_(this, 12);
            return InteractionResultHolder.m_19092_(p.m_21120_(hand), l.f_46443_);
        }
    }
    /**
     * Gives the registered PORTAL type a constructor with its own entity type; all behaviour comes
     * from TravelPortal.
     */
    public static class Portal extends TravelPortal {
        public Portal(EntityType<? extends Portal> t, Level l) { super(t, l); }
    }

    /**
     * Attribute sets for the living entity types; the Rick companion reuses MortyCompanion's
     * stats, and each alien gets its own health, damage and speed.
     */
    void attributes(EntityAttributeCreationEvent e) {
        e.put(BeyondWorlds.SKIMMER.get(), BeyondSkimmer.stats().m_22265_());
        e.put(ExpeditionRegistry.BROKER.get(), CitadelBroker.stats().m_22265_());
        e.put(ExpeditionRegistry.SENTINEL.get(), ExpeditionSentinel.stats().m_22265_());
        e.put(KitRegistry.MR.get(), MrPoopyCompanion.stats().m_22265_());
        e.put(MORTY_NPC.get(), MortyCompanion.stats().m_22265_());
        e.put(RICK_NPC.get(), MortyCompanion.stats().m_22265_());
        e.put(HUNTER.get(), Alien.stats(30, 5, 0.30).m_22265_());
        e.put(PARASITE.get(), Alien.stats(12, 3, 0.36).m_22265_());
        e.put(DRONE.get(), Alien.stats(24, 4, 0.22).m_22265_());
        e.put(BOSS.get(), Alien.stats(140, 10, 0.20).m_22265_());
    }

    /**
     * Setup order: configs, then the subsystems' init calls, then the deferred registers on the
     * mod bus, then network messages and game-bus listeners.
     */
    public Gallevo() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.COMMON,
                UpgradeConfig.SPEC);
        ModLoadingContext.get().registerConfig(net.minecraftforge.fml.config.ModConfig.Type.CLIENT,
                ResearchClientConfig.SPEC);
        // Subsystems initialised without the bus need no mod-bus listeners of their own here; the
        // ones given the bus register on it themselves.
        BeyondGun.init();
        BeyondWorlds.init();
        WorldsExpansion.init();
        HabitatRegistry.init();
        FieldLandmarks.init();
        WildlifeRegistry.init();
        BodyRegistry.init();
        PickleSystem.init();
        KitRegistry.init();
        StoryEntities.init();
        ExpeditionRegistry.init();
        ExpeditionLandmarks.init();
        CronenbergRegistry.init(bus);
        Laboratory.init(bus);
        Workshop.init(bus);
        Phoenix.init(bus);
        Federation.init(bus);
        // Each deferred register must be handed to the mod bus here, or none of its entries are
        // ever created.
        ITEMS.register(bus); ENTITIES.register(bus); SOUNDS.register(bus); TABS.register(bus);
        MutatedWorld.FEATURES.register(bus);
        bus.addListener(this::attributes);
        DeviceNetwork.register(); WorldSceneNetwork.register();
        AdventureNetwork.register(); KitNetwork.register(); PlayerVoices.register(); StoryNetwork.register();
        ExpeditionNetwork.register();
        AdditionNetwork.register(); WorkshopNetwork.register(); FrontierNetwork.register();
        BodyNetwork.register(); PickleNetwork.register();
        // Message ids are given explicitly, so the id 4 registered before id 3 does not change
        // which packet each id decodes to; both sides must use the same ids.
        CHANNEL.registerMessage(0, RolePacket.class, RolePacket::encode, RolePacket::decode, RolePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, AnimationPacket.class, AnimationPacket::encode,
            AnimationPacket::decode, AnimationPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, PortalSettingsPacket.class, PortalSettingsPacket::encode,
            PortalSettingsPacket::decode, PortalSettingsPacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, PortalControlPacket.class,
            PortalControlPacket::encode, PortalControlPacket::decode,
            PortalControlPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, SelectRolePacket.class, SelectRolePacket::encode,
            SelectRolePacket::decode, SelectRolePacket::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Listeners on the game event bus, as opposed to the mod bus used for registration and
        // attributes.
        MinecraftForge.EVENT_BUS.addListener(SoloCompanions::tick);
        MinecraftForge.EVENT_BUS.addListener(this::commands);
        MinecraftForge.EVENT_BUS.addListener(this::login);
        MinecraftForge.EVENT_BUS.addListener(this::track);
        MinecraftForge.EVENT_BUS.addListener(this::clonePlayer);
        MinecraftForge.EVENT_BUS.addListener(this::respawn);
    }

    /**
     * Any name outside rick, morty and off is ignored, so neither packet data nor commands can
     * store an unknown role.
     */
    public static void selectRole(ServerPlayer p, String role) {
        if (!Set.of("rick", "morty", "off").contains(role)) return;
        p.getPersistentData().m_128359_("rv_role", role);
        // Picking a role also clears the dismissed flag and zeroes rv_morty_after before the new
        // role is broadcast and the companions are refreshed.
        p.getPersistentData().m_128379_("rv_npc_dismissed", false);
        p.getPersistentData().m_128356_("rv_morty_after", 0L);
        sync(p);
        SoloCompanions.refresh(p);
    }
    /**
     * Copies the listed persistent keys from the old player entity to the new one, which would
     * otherwise start with empty persistent data.
     */
    void clonePlayer(PlayerEvent.Clone e) {
        var old = e.getOriginal().getPersistentData();
        var n = e.getEntity().getPersistentData();
        n.m_128359_("rv_role", old.m_128461_("rv_role"));
        // The lifetime and the keys in the loops are copied only when present, so a player who
        // never set them keeps the defaults; rv_role is copied unconditionally.
        if (old.m_128441_("rv_portal_seconds"))
            n.m_128405_("rv_portal_seconds", old.m_128451_("rv_portal_seconds"));
        // Each group of keys is read and written with the accessor that matches how it is stored:
        // coordinates, then text keys, then rv_morty and rv_ship through their own has, get and
        // put methods.
        for (String k : java.util.List.of("rv_home_x", "rv_home_y", "rv_home_z", "rv_dest_x", "rv_dest_y", "rv_dest_z"))
            if (old.m_128441_(k)) n.m_128347_(k, old.m_128459_(k));
        for (String k : java.util.List.of("rv_mode", "rv_dest_dim", "rv_home_dim"))
            if (old.m_128441_(k)) n.m_128359_(k, old.m_128461_(k));
        for (String k : java.util.List.of("rv_morty", "rv_ship"))
            if (old.m_128403_(k)) n.m_128362_(k, old.m_128342_(k));
    }
    /**
     * After a respawn the player's role is broadcast again, so clients have it for the new entity.
     */
    void respawn(PlayerEvent.PlayerRespawnEvent e) { if (e.getEntity() instanceof ServerPlayer p) sync(p); }

    /**
     * Sends this player's role to every connected client, which stores it in CLIENT_ROLES.
     */
    static void sync(ServerPlayer p) {
        CHANNEL.send(PacketDistributor.ALL.noArg(),
            new RolePacket(p.m_20148_(), p.getPersistentData().m_128461_("rv_role")));
    }
    void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            // A joining client first receives the role of each online player, its own included,
            // and then sync tells everyone the joiner's role.
            for (ServerPlayer other : p.f_8924_.m_6846_().m_11314_())
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                    new RolePacket(other.m_20148_(), other.getPersistentData().m_128461_("rv_role")));
            sync(p);
        }
    }
    /**
     * When a player starts tracking another player, the tracker is sent that player's role, so
     * roles stay known for players seen after login.
     */
    void track(PlayerEvent.StartTracking e) {
        if (e.getEntity() instanceof ServerPlayer p && e.getTarget() instanceof ServerPlayer other)
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new RolePacket(other.m_20148_(), other.getPersistentData().m_128461_("rv_role")));
    }

    /**
     * Builds the /gallevo command tree; suggestions are only hints, and each executor checks its
     * own argument.
     */
    void commands(RegisterCommandsEvent e) {
        var d = e.getDispatcher();
        // The saucer, morty, kit, role and world subcommands are open to anyone, while arena and
        // spawn require permission level 2.
        d.register(Commands.m_82127_("gallevo")
            .then(Commands.m_82127_("saucer").executes(c -> {
                AdventureNetwork.summonSaucer(c.getSource().m_81375_()); return 1;
            }))
            .then(Commands.m_82127_("morty")
                .then(Commands.m_82129_("order", StringArgumentType.word())
                    .suggests((c, b) -> {
                        // The morty order is passed to MortyCompanion.command unfiltered, so words
                        // outside this list reach it too.
                        for (String s : java.util.List.of("summon", "follow", "wait", "guard", "board", "leave", "dismiss", "adventure", "cancel"))
                            b.suggest(s);
                        return b.buildFuture();
                    })
                    .executes(c -> {
                        MortyCompanion.command(c.getSource().m_81375_(), StringArgumentType.getString(c, "order"));
                        return 1;
                    })))
            .then(Commands.m_82127_("kit")
                .executes(c -> {
                    // The kit gives one blaster, one portal gun, one morty pistol and one saucer
                    // remote.
                    ServerPlayer p = c.getSource().m_81375_();
                    p.m_150109_().m_36054_(new ItemStack(BLASTER.get()));
                    p.m_150109_().m_36054_(new ItemStack(PORTAL_GUN.get()));
                    p.m_150109_().m_36054_(new ItemStack(MORTY_PISTOL.get()));
                    p.m_150109_().m_36054_(new ItemStack(SAUCER_REMOTE.get()));
                    return 1;
                }))
            .then(Commands.m_82127_("role")
                .then(Commands.m_82129_("name", StringArgumentType.word())
                    .suggests((c, b) -> { b.suggest("rick"); b.suggest("morty"); b.suggest("off"); return b.buildFuture(); })
                    .executes(c -> {
                        String role = StringArgumentType.getString(c, "name");
                        // An unknown role name returns 0, so the command reports failure instead
                        // of acknowledging a role selectRole would ignore.
                        if (!Set.of("rick", "morty", "off").contains(role)) return 0;
                        ServerPlayer p = c.getSource().m_81375_();
                        selectRole(p, role);
                        p.m_213846_(Component.m_237113_(
                            "Персонаж: " + role + ". Вид от третьего лица: F5."));
                        return 1;
                    })))
            .then(Commands.m_82127_("arena").requires(s -> s.m_6761_(2)).executes(c -> {
                // The lab is built, or skipped if its marker is present, before the player is
                // moved, so they land at x 1200.5, y 101, z 1200.5 inside the finished arena.
                ServerPlayer p = c.getSource().m_81375_(); buildLab(p.m_284548_());
                p.m_8999_(p.m_284548_(), 1200.5, 101, 1200.5, p.m_146908_(), 0); return 1;
            }))
            .then(Commands.m_82127_("world")
                .then(Commands.m_82129_("destination", StringArgumentType.word())
                    .suggests((c, b) -> { for (String id : java.util.List.of("ice", "desert", "ruins")) b.suggest(id); return b.buildFuture(); })
                    .executes(c -> {
                        ServerPlayer p = c.getSource().m_81375_();
                        // Maps the short names to dimension ids; any other word maps to an empty
                        // id and makes the command return 0.
                        String id = switch (StringArgumentType.getString(c, "destination")) {
                            case "ice" -> "gallevo:frozen_wastes";
                            case "desert" -> "gallevo:scorched_desert";
                            case "ruins" -> "gallevo:cronenberg_earth";
                            default -> "";
                        };
                        if (id.isEmpty()) return 0;
                        // Overwrites the selected settings tag with the "surface" mode, the chosen
                        // dimension and fixed coordinates 128, 100, 128 before opening travel, so
                        // the player's previous destination is replaced.
                        CompoundTag n = BeyondGun.selected(p);
                        n.m_128359_("rv_mode", "surface");
                        n.m_128359_("rv_dest_dim", id);
                        n.m_128347_("rv_dest_x", 128);
                        n.m_128347_("rv_dest_y", 100);
                        n.m_128347_("rv_dest_z", 128);
                        TravelSystem.open(p);
                        return 1;
                    })))
            .then(Commands.m_82127_("spawn").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("kind", StringArgumentType.word())
                    .suggests((c, b) -> { for (String n : java.util.List.of("hunter", "parasite", "drone", "guardian")) b.suggest(n); return b.buildFuture(); })
                    .executes(c -> {
                        ServerPlayer p = c.getSource().m_81375_();
                        String kind = StringArgumentType.getString(c, "kind");
                        // An unknown kind yields null and a return of 0 instead of a spawn.
                        var t = switch (kind) {
                            case "hunter" -> HUNTER.get(); case "parasite" -> PARASITE.get();
                            case "drone" -> DRONE.get(); case "guardian" -> BOSS.get(); default -> null;
                        };
                        if (t == null) return 0;
                        Alien a = (Alien) t.m_20615_(p.m_284548_());
                        // The alien is placed 5 units along the player's look direction from the
                        // player's position.
                        Vec3 v = p.m_20182_().m_82549_(p.m_20154_().m_82490_(5));
                        a.m_7678_(v.f_82479_, v.f_82480_, v.f_82481_, 0, 0);
                        p.m_284548_().m_7967_(a);
                        return 1;
                    }))));
    }

    /**
     * Carries a player UUID and a shot kind to clients, where the kind is written as one byte.
     */
    public static class AnimationPacket {
        final UUID player;
        final int kind;
        AnimationPacket(UUID p, int k) { player = p; kind = k; }
        /**
         * The kind is written as a byte and read back unsigned, so values 0 to 255 survive, and
         * markShot drops any that are not 0 or 1.
         */
        static void encode(AnimationPacket p, FriendlyByteBuf b) {
            b.m_130077_(p.player); b.writeByte(p.kind);
        }
        static AnimationPacket decode(FriendlyByteBuf b) {
            return new AnimationPacket(b.m_130259_(), b.readUnsignedByte());
        }
        /**
         * The work is queued onto the main thread, so the shot maps are written outside the
         * network thread.
         */
        static void handle(AnimationPacket p, Supplier<NetworkEvent.Context> c) {
            c.get().enqueueWork(() -> markShot(p.player, p.kind));
            c.get().setPacketHandled(true);
        }
    }

    // Records the shot time; repeats within 120 ms are ignored.
    public static void markShot(UUID id, int kind) {
        // Kind 1 selects PORTAL_TIMES and kind 0 SHOT_TIMES; a null id or any other kind returns
        // without recording anything.
        if (id == null || kind != 0 && kind != 1) return;
        Map<UUID, Long> map = kind == 1 ? PORTAL_TIMES : SHOT_TIMES;
        long now = System.nanoTime();
        Long old = map.get(id);
        // The limit is 120,000,000 ns: a shot at 0 ms is stored, a repeat at 80 ms is dropped, and
        // one at 150 ms replaces the stamp.
        if (old == null || now - old > 120_000_000) map.put(id, now);
    }
    /**
     * Carries a player UUID and role name from the server to clients, where it is stored in
     * CLIENT_ROLES.
     */
    public static class RolePacket {
        final UUID uuid;
        final String role;
        RolePacket(UUID u, String r) { uuid = u; role = r; }
        static void encode(RolePacket p, FriendlyByteBuf b) { b.m_130077_(p.uuid); b.m_130070_(p.role); }
        /**
         * The role is read with a length limit of 32.
         */
        static RolePacket decode(FriendlyByteBuf b) { return new RolePacket(b.m_130259_(), b.m_130136_(32)); }
        static void handle(RolePacket p, Supplier<NetworkEvent.Context> c) {
            c.get().enqueueWork(() -> CLIENT_ROLES.put(p.uuid, p.role)); c.get().setPacketHandled(true); }
    }
    /**
     * Client request to pick a role by number: 0 is rick, 1 is morty, 2 is off.
     */
    public static class SelectRolePacket {
        final int choice;
        public SelectRolePacket(int c) { choice = c; }
        static void encode(SelectRolePacket p, FriendlyByteBuf b) { b.writeByte(p.choice); }
        static SelectRolePacket decode(FriendlyByteBuf b) { return new SelectRolePacket(b.readUnsignedByte()); }
        static void handle(SelectRolePacket p, Supplier<NetworkEvent.Context> supplier) {
            // The sender is taken before the work is queued; the queued work skips a null sender
            // or any choice above 2.
            var c = supplier.get(); var sender = c.getSender();
            c.enqueueWork(() -> { if (sender != null && p.choice <= 2)
                selectRole(sender, p.choice == 0 ? "rick" : p.choice == 1 ? "morty" : "off"); });
            c.setPacketHandled(true);
        }
    }


    // Zero is kept as is; other stored values are clamped to the allowed range.
    public static int portalSeconds(CompoundTag tag) {
        // With no stored value the default of 30 is returned; stored values clamp, so 3 gives 5,
        // 400 gives 300 and 60 stays 60.
        return !tag.m_128441_("rv_portal_seconds") ? DEFAULT_PORTAL_SECONDS :
            tag.m_128451_("rv_portal_seconds") == 0 ? 0 : Math.max(MIN_PORTAL_SECONDS,
            Math.min(MAX_PORTAL_SECONDS, tag.m_128451_("rv_portal_seconds")));
    }

    /**
     * Carries an int number of seconds to the client.
     */
    public static class PortalSettingsPacket {
        final int seconds;
        PortalSettingsPacket(int seconds) { this.seconds = seconds; }
        static void encode(PortalSettingsPacket p, FriendlyByteBuf b) { b.writeInt(p.seconds); }
        static PortalSettingsPacket decode(FriendlyByteBuf b) { return new PortalSettingsPacket(b.readInt()); }
        static void handle(PortalSettingsPacket p, Supplier<NetworkEvent.Context> supplier) {
            var c = supplier.get();
            c.enqueueWork(() -> {});
            c.setPacketHandled(true);
        }
    }

    /**
     * A stack counts as a portal gun if it is this mod's portal gun or BeyondGun.golden accepts
     * it; holdsPortalGun checks both hands.
     */
    public static boolean isPortalGun(ItemStack s) {
        return s.m_150930_(PORTAL_GUN.get()) || BeyondGun.golden(s);
    }
    public static boolean isWeapon(ItemStack s) {
        return s.m_41720_() instanceof FancyWeapon;
    }
    public static boolean holdsPortalGun(Player p) {
        return isPortalGun(p.m_21205_()) || isPortalGun(p.m_21206_());
    }

    /**
     * Walks the entities of each level obtained from the given level's server and starts closing
     * every portal owned by this UUID that is not already closing.
     */
    public static int closeOwnedPortals(ServerLevel level, UUID owner) {
        int found = 0;
        for (ServerLevel dimension : level.m_7654_().m_129785_())
            for (Entity e : dimension.m_8583_())
                if (e instanceof Portal portal && owner.equals(portal.owner) && !portal.isClosing()) {
                    // Portals already closing are skipped, so the returned count only includes
                    // portals this call started closing.
                    portal.beginClosing();
                    found++;
                }
        // The count decides which message the close action shows: zero means no open portals were
        // found.
        return found;
    }

    // Actions: 0 close portals, 1 open settings, 2 set portal lifetime, 3 inspect.
    public static class PortalControlPacket {
        /**
         * A one-byte action and an int argument; seconds is the lifetime for action 2 and is also
         * passed to PortalWeaponActions.inspect for action 3.
         */
        final int action, seconds;
        public PortalControlPacket(int action, int seconds) { this.action = action; this.seconds = seconds; }
        static void encode(PortalControlPacket p, FriendlyByteBuf b) {
            b.writeByte(p.action); b.writeInt(p.seconds);
        }
        static PortalControlPacket decode(FriendlyByteBuf b) {
            return new PortalControlPacket(b.readUnsignedByte(), b.readInt());
        }
        static void handle(PortalControlPacket p, Supplier<NetworkEvent.Context> supplier) {
            var context = supplier.get();
            var sender = context.getSender();
            context.enqueueWork(() -> {
                // Every action first goes through PortalControlGuard.allow with the sender, action
                // and seconds; when it returns false nothing happens.
                if (!PortalControlGuard.allow(sender, p.action, p.seconds)) return;
                if (p.action == 3) PortalWeaponActions.inspect(sender, p.seconds);
                else if (p.action == 0) {
                    int n = closeOwnedPortals(sender.m_284548_(), sender.m_20148_());
                    sender.m_5661_(Component.m_237113_(n > 0 ?
                        "Порталы закрываются." : "Нет открытых порталов."), true);
                } else if (p.action == 1) {
                    // The golden gun opens its own menu; otherwise the plain settings are sent to
                    // the player.
                    if (BeyondGun.golden(PortalFuel.gun(sender))) BeyondGun.openMenu(sender);
                    else AdventureNetwork.sendSettings(sender);
                } else if (p.action == 2 && p.seconds >= MIN_PORTAL_SECONDS
                    && p.seconds <= MAX_PORTAL_SECONDS) {
                    // Only values from 5 to 300 are stored, and values outside that range are
                    // silently ignored.
                    sender.getPersistentData().m_128405_("rv_portal_seconds", p.seconds);
                    sender.m_5661_(Component.m_237113_(
                        "Время новых порталов: " + p.seconds + " сек."), true);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /**
     * Hostile mob shared by all four alien types; the guardian is singled out by comparing its
     * type with BOSS.
     */
    public static class Alien extends Monster {
        public Alien(EntityType<? extends Alien> t, Level l) {
            // A field is set to 25 for the guardian type and to 5 for the other aliens.
            super(t, l); f_21364_ = t == BOSS.get() ? 25 : 5; }
        /**
         * Adds the given health, damage and speed to the Monster base attributes, plus a fixed 28
         * for a fourth attribute shared by all aliens.
         */
        static AttributeSupplier.Builder stats(double hp, double damage, double speed) {
            return Monster.m_33035_().m_22268_(Attributes.f_22276_, hp)
                .m_22268_(Attributes.f_22281_, damage).m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22277_, 28);
        }
        @Override protected void m_8099_() {
            // Lower numbers run first: floating comes before melee attacks, which come before
            // strolling and looking at players.
            f_21345_.m_25352_(0, new FloatGoal(this));
            f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, false));
            f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
            f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 12));
            // Target selection first answers whoever hurt the alien, then picks the nearest
            // player.
            f_21346_.m_25352_(1, new HurtByTargetGoal(this));
            f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
        /**
         * This returns true for every alien type but the guardian, whatever the distance.
         */
        @Override public boolean m_6785_(double distance) { return m_6095_() != BOSS.get(); }
    }

    /**
     * Builds the test arena around x 1200, z 1200 and fills it with one boss and six other aliens.
     */
    public static void buildLab(ServerLevel s) {
        // The marker block at the centre shows the lab has already been built.
        BlockPos marker = new BlockPos(1200, 100, 1200);
        // Checking the marker makes repeat calls return without rebuilding or spawning a second
        // set of aliens.
        if (s.m_8055_(marker).m_60713_(net.minecraft.world.level.block.Blocks.f_50752_)) return;
        // Over the 41 by 41 square from -20 to 20 on both axes: air is cleared from y 101 to 110,
        // a layer is laid at y 99, and y 100 is the floor.
        for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) {
            for (int y = 101; y <= 110; y++) s.m_7731_(new BlockPos(1200 + x, y, 1200 + z),
                net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 2);
            s.m_7731_(new BlockPos(1200 + x, 99, 1200 + z), net.minecraft.world.level.block.Blocks.f_50259_.m_49966_(), 2);
            // The floor uses a different block under the building's footprint, where the absolute
            // value of x is at most 10 and z runs from 2 to 16.
            s.m_7731_(new BlockPos(1200 + x, 100, 1200 + z), Math.abs(x) <= 10 && z >= 2 && z <= 16 ?
                net.minecraft.world.level.block.Blocks.f_50472_.m_49966_() : net.minecraft.world.level.block.Blocks.f_50492_.m_49966_(), 2);
            // Border columns, where x or z is ±20, get a wall three blocks high, from y 101 to
            // 103.
            if (Math.abs(x) == 20 || Math.abs(z) == 20) for (int y = 101; y <= 103; y++)
                s.m_7731_(new BlockPos(1200 + x, y, 1200 + z), net.minecraft.world.level.block.Blocks.f_50443_.m_49966_(), 2);
        }
        for (int x = -10; x <= 10; x++) for (int z = 2; z <= 16; z++) {
            // Walls rise from y 101 to 105 on the sides and back, and on the front row z 2 only
            // where the absolute value of x exceeds 2, which leaves a five-wide doorway from x -2
            // to 2; y 103 uses a different block.
            for (int y = 101; y <= 105; y++)
                if (Math.abs(x) == 10 || z == 16 || z == 2 && Math.abs(x) > 2)
                    s.m_7731_(new BlockPos(1200 + x, y, 1200 + z), (y == 103 ? net.minecraft.world.level.block.Blocks.f_152498_ : net.minecraft.world.level.block.Blocks.f_50075_).m_49966_(), 2);
            // The roof at y 106 uses a different block wherever x and z are both multiples of 4,
            // for example at (-8, 4) and (0, 16).
            s.m_7731_(new BlockPos(1200 + x, 106, 1200 + z), (x % 4 == 0 && z % 4 == 0 ?
                net.minecraft.world.level.block.Blocks.f_50386_ : net.minecraft.world.level.block.Blocks.f_50497_).m_49966_(), 2);
        }
        // Stepping by 7 from -7 gives three positions, x -7, 0 and 7, each getting a two-block
        // stack at z 1212.
        for (int x = -7; x <= 7; x += 7) {
            s.m_7731_(new BlockPos(1200 + x, 101, 1212), net.minecraft.world.level.block.Blocks.f_50333_.m_49966_(), 2);
            s.m_7731_(new BlockPos(1200 + x, 102, 1212), net.minecraft.world.level.block.Blocks.f_50255_.m_49966_(), 2);
        }
        s.m_7731_(new BlockPos(1200, 101, 1215), net.minecraft.world.level.block.Blocks.f_152490_.m_49966_(), 2);
        s.m_7731_(new BlockPos(1200, 102, 1215), net.minecraft.world.level.block.Blocks.f_152492_.m_49966_(), 2);
        // Six spawn spots: the first two get hunters, the next two parasites, and the last two
        // drones; each is centred on its block and rotated 180.
        int[][] spots = {{1185, 1208}, {1215, 1208}, {1195, 1209}, {1205, 1209}, {1193, 1213}, {1207, 1213}};
        for (int i = 0; i < spots.length; i++) {
            var t = i < 2 ? HUNTER.get() : i < 4 ? PARASITE.get() : DRONE.get();
            Alien a = t.m_20615_(s); a.m_21530_();
            a.m_7678_(spots[i][0] + .5, 101, spots[i][1] + .5, 180, 0); s.m_7967_(a);
        }
        // The guardian spawns in the middle of the building at x 1200, z 1211.
        Alien boss = BOSS.get().m_20615_(s);
        boss.m_7678_(1200, 101, 1211, 180, 0); s.m_7967_(boss);
        // The marker is placed last, so a build that stops partway leaves no marker and the next
        // call builds again.
        s.m_7731_(marker, net.minecraft.world.level.block.Blocks.f_50752_.m_49966_(), 2);
    }
}
