/*
 * Declares three monster entity types that share the HabitatBeast class, along with their spawn
 * eggs, three drop items and three remedies, all through registries held by Gallevo. It also lists
 * these items in a fixed order for a creative tab. Because the class is subscribed to the mod
 * event bus, the loader calls attributes to give each type its stats and placements to install one
 * ground spawn rule for all three. Static fields are initialised in declaration order, so each
 * type field must stay above the egg that reads it. Calling init forces HabitatSigns to load,
 * which runs its static feature registration.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "gallevo", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HabitatRegistry {
    public static final RegistryObject<EntityType<HabitatBeast>> FROST = type("frost_carapace", 1.2F, 1.2F);
    public static final RegistryObject<EntityType<HabitatBeast>> DUNE = type("dune_stalker", 1.1F, 1.2F);
    public static final RegistryObject<EntityType<HabitatBeast>> FUSED = type("fused_mutant", 0.95F, 2.2F);

    /**
     * Each call registers a supplier under the given name, so the builder lambda runs only when
     * the registry fires. The same name feeds Gallevo.id for the builder's string id, and width
     * and height are passed straight through.
     */
    static RegistryObject<EntityType<HabitatBeast>> type(String name, float width, float height) {
        return Gallevo.ENTITIES.register(name, () -> EntityType.Builder
                .m_20704_(HabitatBeast::new, MobCategory.MONSTER).m_20699_(width, height).m_20702_(48)
                .m_20717_(3).m_20712_(Gallevo.id(name).toString()));
    }

    public static final RegistryObject<Item> FROST_EGG = egg("frost_carapace", FROST, 0x557A91, 0xD6EEEF);
    public static final RegistryObject<Item> DUNE_EGG = egg("dune_stalker", DUNE, 0x876238, 0xD6B875);
    public static final RegistryObject<Item> FUSED_EGG = egg("fused_mutant", FUSED, 0x763E58, 0xB6D975);

    /**
     * The item is registered as name plus "_spawn_egg", so "frost_carapace" becomes
     * "frost_carapace_spawn_egg". base and spots are the egg's two colours. The type is handed
     * over as an unresolved RegistryObject, which ForgeSpawnEggItem accepts.
     */
    static RegistryObject<Item> egg(String name, RegistryObject<EntityType<HabitatBeast>> type, int base,
            int spots) {
        return Gallevo.ITEMS.register(name + "_spawn_egg",
                () -> new ForgeSpawnEggItem(type, base, spots, new Item.Properties()));
    }

    public static final RegistryObject<Item> FROST_PLATE = item("frost_plate");
    public static final RegistryObject<Item> DUNE_GLAND = item("dune_gland");
    public static final RegistryObject<Item> MUTANT_TISSUE = item("mutant_tissue");

    static RegistryObject<Item> item(String name) {
        return Gallevo.ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    public static final RegistryObject<Item> FROST_SALVE = remedy("frost_salve", 0);
    public static final RegistryObject<Item> DUNE_DRAUGHT = remedy("dune_draught", 1);
    public static final RegistryObject<Item> ANTISEPTIC = remedy("mutant_antiseptic", 2);

    /**
     * effect is an index forwarded unchanged to FieldRemedy; here 0, 1 and 2 are paired with the
     * frost, dune and mutant remedies.
     */
    static RegistryObject<Item> remedy(String name, int effect) {
        return Gallevo.ITEMS.register(name, () -> new FieldRemedy(effect));
    }

    public static void init() {
        HabitatSigns.init();
    }

    /**
     * Entries come out in list order: eggs, then drops, then remedies. Each item is resolved with
     * get() at call time, so this must run after registration has completed.
     */
    public static void creative(CreativeModeTab.Output out) {
        for (RegistryObject<Item> item : List.of(FROST_EGG, DUNE_EGG, FUSED_EGG, FROST_PLATE, DUNE_GLAND,
                MUTANT_TISSUE, FROST_SALVE, DUNE_DRAUGHT, ANTISEPTIC)) {
            out.m_246326_(item.get());
        }
    }

    /**
     * The numbers go to stats as health, speed and damage. Dune trades health (26) for the highest
     * speed (0.30), while fused has the most health (46) and damage (6) and the lowest speed
     * (0.23).
     */
    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event) {
        event.put(FROST.get(), stats(38, 0.24D, 5).m_22265_());
        event.put(DUNE.get(), stats(26, 0.30D, 4).m_22265_());
        event.put(FUSED.get(), stats(46, 0.23D, 6).m_22265_());
    }

    /**
     * Starts from the Monster attribute builder and sets four attributes; the fourth is fixed at
     * 20 for every type, unlike the three passed in.
     */
    static AttributeSupplier.Builder stats(double health, double speed, double damage) {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, health).m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22281_, damage).m_22268_(Attributes.f_22277_, 20D);
    }

    /**
     * All three types share one rule: ON_GROUND on the leaf-ignoring motion-blocking heightmap,
     * checked by HabitatBeast.canSpawn. REPLACE makes this predicate take the place of any earlier
     * one instead of combining with it.
     */
    @SubscribeEvent
    public static void placements(SpawnPlacementRegisterEvent event) {
        for (RegistryObject<EntityType<HabitatBeast>> type : List.of(FROST, DUNE, FUSED)) {
            event.register(type.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    HabitatBeast::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
    }

    private HabitatRegistry() {
    }
}
