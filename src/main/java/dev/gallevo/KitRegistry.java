/*
 * Registers the kit's gear, entities and sounds through Gallevo's deferred registers in static
 * field initialisers. Calling the empty init loads the class, which is what runs those register
 * calls. KitArmor is the armour item used for both the boots and the belt, and it hands item
 * rendering on the client to KitClient.
 */
package dev.gallevo;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.RegistryObject;

public final class KitRegistry {
    /**
     * The boots and the belt share KitArmor. The belt takes the chest slot because it is built
     * with the CHESTPLATE type.
     */
    public static final RegistryObject<Item> BOOTS = Gallevo.ITEMS.register("graviboots", () -> new KitArmor(ArmorItem.Type.BOOTS));
    public static final RegistryObject<Item> BELT = Gallevo.ITEMS.register("shield_belt", () -> new KitArmor(ArmorItem.Type.CHESTPLATE));
    /**
     * The builder's final step is given the same "mr_poopy" id the entity is registered under,
     * built through Gallevo.id.
     */
    public static final RegistryObject<EntityType<MrPoopyCompanion>> MR = Gallevo.ENTITIES.register("mr_poopy", () -> EntityType.Builder.m_20704_(MrPoopyCompanion::new, MobCategory.CREATURE).m_20699_(0.55f, 1.8f).m_20702_(64).m_20717_(2).m_20712_(Gallevo.id("mr_poopy").toString()));
    /**
     * Unlike the line above, this builder names ShieldPulse explicitly as its type argument.
     */
    public static final RegistryObject<EntityType<ShieldPulse>> SHIELD = Gallevo.ENTITIES.register("shield_pulse", () -> EntityType.Builder.<ShieldPulse>m_20704_(ShieldPulse::new, MobCategory.MISC).m_20699_(2.4f, 2.8f).m_20702_(64).m_20717_(1).m_20712_(Gallevo.id("shield_pulse").toString()));
    public static final RegistryObject<SoundEvent> HIT = Gallevo.SOUNDS.register("shield_hit", () -> SoundEvent.m_262824_(Gallevo.id("shield_hit")));
    /**
     * The field is called BREAK, but the sound it registers has the id "shield_empty".
     */
    public static final RegistryObject<SoundEvent> BREAK = Gallevo.SOUNDS.register("shield_empty", () -> SoundEvent.m_262824_(Gallevo.id("shield_empty")));
    public static final RegistryObject<SoundEvent> BOOT = Gallevo.SOUNDS.register("boots_attach", () -> SoundEvent.m_262824_(Gallevo.id("boots_attach")));
    public static final RegistryObject<SoundEvent> STEP = Gallevo.SOUNDS.register("boots_step", () -> SoundEvent.m_262824_(Gallevo.id("boots_step")));

    /**
     * The method is empty on purpose: calling it only forces the class to load, and loading the
     * class runs the registrations above.
     */
    public static void init() {
    }

    public static class KitArmor extends ArmorItem {
        KitArmor(final Type type) {
            // Both pieces use leather armour stats. The Properties value is 480 for boots and 360
            // for any other type, which in this class means the belt.
            super(ArmorMaterials.LEATHER, type, new Properties().m_41503_(type == Type.BOOTS ? 480 : 360));
        }

        /**
         * The client extension replaces the item's renderer with the one KitClient.itemRenderer
         * returns, for both the boots and the belt.
         */
        public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                    return KitClient.itemRenderer();
                }
            });
        }
    }
}
