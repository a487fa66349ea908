/*
 * Tracks a player's progress through seven tutorial steps as boolean flags in one compound tag
 * inside the player's persistent data, and renders them as a checklist. The event handlers set
 * flags directly: the first login shows a clickable hint once, crafting the bench item marks
 * "bench", and a clone copies the whole tag to the new player entity. Other code calls
 * observeInventory, opened and arrived as the player acts. The "returned" step can only be set
 * after opened has recorded an origin and a later arrival in another dimension has set
 * "travelled". text rescans the inventory before building the checklist.
 */
package dev.gallevo;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gallevo")
public final class OnboardingGuide {
    /**
     * Name of the single compound that holds every flag; data() and clonePlayer both read it, so
     * flags stored under any other name are not seen by either.
     */
    private static final String KEY = "rv_onboarding_v19";

    /**
     * Creates and attaches an empty compound when none of compound type is present. Callers then
     * write flags straight into the returned tag without storing it back.
     */
    static CompoundTag data(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        // 10 is the compound tag type id
        if (!root.m_128425_(KEY, 10)) {
            root.m_128365_(KEY, new CompoundTag());
        }
        return root.m_128469_(KEY);
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // No permission requirement is attached, and the lambda returns 1 as its success count.
        event.getDispatcher().register(Commands.m_82127_("rvguide").executes(context -> {
            FrontierGuide.open(context.getSource().m_81375_());
            return 1;
        }));
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag state = data(player);
            // The flag is checked before being set, so the hint appears on the first login only.
            // Because clonePlayer carries the tag over, it also stays suppressed after a respawn.
            if (state.m_128471_("hint_shown")) {
                return;
            }
            state.m_128379_("hint_shown", true);
            // Clicking the message runs the same /rvguide command registered above.
            player.m_213846_(Component.m_237113_("Gallevo: первые шаги и справочник — /rvguide")
                    .m_130938_(style -> style.m_178520_(0x9CCE78).m_131142_(new ClickEvent(
                            ClickEvent.Action.RUN_COMMAND, "/rvguide"))));
        }
    }

    @SubscribeEvent
    public static void crafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && event.getCrafting().m_150930_(PortalFuel.BENCH_ITEM.get())) {
            data(player).m_128379_("bench", true);
        }
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // Copies the tag only if the original had one. Otherwise the new entity starts empty, and
        // data() creates the compound on first use.
        if (event.getOriginal().getPersistentData().m_128425_(KEY, 10)) {
            event.getEntity().getPersistentData().m_128365_(KEY,
                    event.getOriginal().getPersistentData().m_128469_(KEY).m_6426_());
        }
    }

    /**
     * Flags are only ever set to true and never cleared, so losing an item later does not undo a
     * step. A portal gun counts as "charged" only while its fuel amount is above zero.
     */
    static void observeInventory(ServerPlayer player) {
        CompoundTag state = data(player);
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(PortalFuel.BENCH_ITEM.get())) {
                state.m_128379_("bench", true);
            }
            if (stack.m_150930_(PortalFuel.CAPSULE.get()) || stack.m_150930_(BeyondGun.FLUID.get())) {
                state.m_128379_("capsule", true);
            }
            if (Gallevo.isPortalGun(stack)) {
                state.m_128379_("gun", true);
                if (PortalFuel.amount(stack) > 0) {
                    state.m_128379_("charged", true);
                }
            }
        }
    }

    /**
     * Opening a portal implies the earlier gun steps, so those are marked too. The origin
     * dimension and packed position are written only on the first call, so later openings never
     * move the start point.
     */
    static void opened(ServerPlayer player) {
        CompoundTag state = data(player);
        state.m_128379_("gun", true);
        state.m_128379_("charged", true);
        state.m_128379_("opened", true);
        if (!state.m_128441_("origin_dimension")) {
            state.m_128359_("origin_dimension", player.m_9236_().m_46472_().m_135782_().toString());
            state.m_128356_("origin", player.m_20183_().m_121878_());
        }
    }

    /**
     * Example with origin (0,64,0) in the same dimension after travelling: arriving at (40,64,40)
     * gives squared distance 3200 ≤ 4096, so "returned" is set. Arriving at (50,64,50) gives 5000
     * and sets nothing. An arrival in another dimension only ever sets "travelled".
     */
    static void arrived(ServerPlayer player) {
        CompoundTag state = data(player);
        if (!state.m_128471_("opened") || !state.m_128441_("origin_dimension")) {
            return;
        }
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        if (!dimension.equals(state.m_128461_("origin_dimension"))) {
            state.m_128379_("travelled", true);
        } else if (state.m_128471_("travelled") && player.m_20183_()
                .m_123331_(BlockPos.m_122022_(state.m_128454_("origin"))) <= 64D * 64D) {
            state.m_128379_("returned", true);
        }
    }

    static String text(ServerPlayer player) {
        // Rescanning first lets items picked up since the last check show as done.
        observeInventory(player);
        CompoundTag state = data(player);
        // keys and labels are parallel arrays read by the same index, so both must keep the same
        // length and order; the shown numbers are index + 1.
        String[] keys = {"bench", "gun", "capsule", "charged", "opened", "travelled", "returned"};
        String[] labels = {"Синтезатор: создай или возьми его.", "Пушка: Shift + ПКМ пустой рукой по синтезатору.",
                "Жидкость: ПКМ пустой рукой по синтезатору.", "Заряд: с пушкой удерживай Shift + ПКМ 1,8 с.",
                "Выход: P → мир → Проверить; затем ПКМ.", "Путешествие: войди в межмировой портал.",
                "Возвращение: вернись порталом к месту первого открытия."};
        StringBuilder out = new StringBuilder();
        out.append("Добровольное обучение. Никакие вещи не выдаются, мир не перестраивается.\n\n");
        for (int i = 0; i < keys.length; i++) {
            out.append(state.m_128471_(keys[i]) ? "[x] " : "[ ] ").append(i + 1).append(". ")
                    .append(labels[i]).append('\n');
        }
        out.append("\nСинтезатор: Ж Р Ж / С В С / Ж Ж Ж.\n")
                .append("Ж — железо; Р — редстоун; С — стекло; В — верстак.\n")
                .append("Пушка: 6 железа, 4 редстоуна, 2 жемчуга Края, 1 алмаз.\n")
                .append("Капсула: бутылочка, 2 слизи, 2 редстоуна, 1 жемчуг Края.\n\n");
        // The start point appears only once opened() has stored it.
        if (state.m_128441_("origin_dimension")) {
            out.append("Точка старта: ").append(state.m_128461_("origin_dimension")).append(" / ")
                    .append(BlockPos.m_122022_(state.m_128454_("origin")).m_123344_()).append('\n');
        }
        out.append("O — осмотр пушки без расхода жидкости (можно переназначить).\n")
                .append("B — сохрани адрес ДО путешествия. C — закрыть свои порталы.\n")
                .append("Последний шаг: тот же мир и не дальше 64 блоков от старта.\n")
                .append("Старый прогресс не угадывается: отметки фиксируются с этой версии.");
        return out.toString();
    }

    private OnboardingGuide() {
    }
}
