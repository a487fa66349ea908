/*
 * Registers seven field-equipment items, each carrying an action string, plus four entity types.
 * When a player uses one of these items on the server and it is not on cooldown, the player, the
 * action and the stack are passed to Expeditions.device. The tooltip key is built from the same
 * action. The creative tab receives all seven items in a fixed order.
 */
package dev.gallevo;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/** Field equipment items and expedition entity types. */
public final class ExpeditionRegistry {
    /**
     * All items share the Device class and differ only in id, action and maximum stack size. The
     * energy cell stacks to 16, the sample to 64, and the rest to 1.
     */
    static RegistryObject<Item> item(String id, String action, int stack) {
        return Gallevo.ITEMS.register(id, () -> new Device(action, new Item.Properties().m_41487_(stack)));
    }

    public static final RegistryObject<Item> SCANNER = item("field_scanner", "scan", 1);
    public static final RegistryObject<Item> BEACON = item("return_beacon", "return", 1);
    public static final RegistryObject<Item> CELL = item("energy_cell", "cell", 16);
    public static final RegistryObject<Item> MEDIC = item("medical_regenerator", "heal", 1);
    public static final RegistryObject<Item> STABILIZER = item("field_stabilizer", "protect", 1);
    public static final RegistryObject<Item> SPRING = item("spring_module", "jump", 1);
    public static final RegistryObject<Item> SAMPLE = item("mutation_sample", "", 64);
    /**
     * The builder sets hitbox width and height, client tracking range, and update interval. The
     * terminal updates every 10 ticks, the sentinel every 2, and the bolt every tick.
     */
    public static final RegistryObject<EntityType<ExpeditionTerminal>> TERMINAL = Gallevo.ENTITIES.register("expedition_terminal", () ->
            EntityType.Builder.m_20704_(ExpeditionTerminal::new, MobCategory.MISC).m_20699_(.9f, 1.8f)
                    .m_20702_(48).m_20717_(10).m_20712_(Gallevo.id("expedition_terminal").toString()));
    public static final RegistryObject<EntityType<ExpeditionSentinel>> SENTINEL = Gallevo.ENTITIES.register("expedition_sentinel", () ->
            EntityType.Builder.m_20704_(ExpeditionSentinel::new, MobCategory.MONSTER).m_20699_(1.2f, 1.1f)
                    .m_20702_(64).m_20717_(2).m_20712_(Gallevo.id("expedition_sentinel").toString()));
    public static final RegistryObject<EntityType<ExpeditionSentinel.Bolt>> SENTINEL_BOLT = Gallevo.ENTITIES.register("sentinel_bolt", () ->
            EntityType.Builder.<ExpeditionSentinel.Bolt>m_20704_(ExpeditionSentinel.Bolt::new, MobCategory.MISC)
                    .m_20699_(.2f, .2f).m_20702_(48).m_20717_(1).m_20712_(Gallevo.id("sentinel_bolt").toString()));

    /**
     * No update interval is set here, so the builder's default applies.
     */
    public static final RegistryObject<EntityType<CitadelBroker>> BROKER = Gallevo.ENTITIES.register("citadel_broker", () ->
            EntityType.Builder.m_20704_(CitadelBroker::new, MobCategory.CREATURE).m_20699_(.6f, 1.9f)
                    .m_20702_(48).m_20712_(Gallevo.id("citadel_broker").toString()));
    public static void init() {}
    /**
     * Lists only the seven items, in this order; no entity types are added.
     */
    public static void creative(CreativeModeTab.Output output) {
        for (var entry : java.util.List.of(SCANNER, BEACON, CELL, MEDIC, STABILIZER, SPRING, SAMPLE)) output.m_246326_(entry.get());
    }

    static class Device extends Item {
        final String action;
        Device(String action, Properties properties) { super(properties); this.action = action; }

        @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.m_21120_(hand);
            // The action runs only on the server. The cooldown check is per item type, so every
            // stack of the same device shares one cooldown. The sample, with its empty action,
            // still reaches Expeditions.device.
            if (!level.f_46443_ && player instanceof ServerPlayer portalPlayer && !player.m_36335_().m_41519_(this))
                Expeditions.device(portalPlayer, action, stack);
            // Returns success on the client and consume on the server, even when the cooldown
            // stopped the action.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override public void m_7373_(ItemStack stack, Level level, java.util.List<Component> tooltip, TooltipFlag flag) {
            // The sample, whose action is empty, uses the sample key; every other device uses its
            // action as the key suffix.
            tooltip.add(Component.m_237115_("tooltip.gallevo." + (action.isEmpty() ? "sample" : action)).m_130940_(ChatFormatting.GRAY));
        }
    }

    private ExpeditionRegistry() {}
}
